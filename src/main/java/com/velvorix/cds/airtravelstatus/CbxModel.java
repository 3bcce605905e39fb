/*
 * Combo box model that trims entries and skips null, blank and repeated ones, so "LAX" and " LAX "
 * appear once.
 */
package com.velvorix.cds.airtravelstatus;

import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;

public class CbxModel<T> extends DefaultComboBoxModel<String>{
	private static final long serialVersionUID = 5108932373944003990L;

 
	@Override
	public void addElement(String anObject) {
		if(anObject ==null) return;
		String ele = anObject.trim();
		if(ele==null || ele.length()==0) return;
		
		if(itemList.get(ele)!=null){
			return;
		}
		itemList.put(ele,ele);
		super.addElement(ele);
	}
	
	/**
	 * Holds the trimmed entries already added; only addElement checks it.
	 */
	HashMap<String,String> itemList = new HashMap<String,String>(); 

}
