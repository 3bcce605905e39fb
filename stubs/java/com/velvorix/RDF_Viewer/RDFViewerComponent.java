package com.velvorix.RDF_Viewer;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.DefaultProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.Protocol;

/**
 * Stand-in for the map viewer that hosts the plug-ins (the viewer itself is not to be had): a
 * window with a tab for every plug-in window, a map, a result text area, an Options menu and the
 * map's right-click menu, and the viewer's HTTP request. main loads the plug-ins named on its
 * command line.
 */
public class RDFViewerComponent extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * host:port of the content service stand-in. When set, every https request made through
     * commons-httpclient in this JVM goes there in plain HTTP, with its original Host header.
     */
    public static final String SERVICE_ADDRESS = "cds.service.address";

    private final Properties userSessionState = new Properties();
    private final MapComponent mapComponent = new MapComponent(this);
    private final JTabbedPane pluginTabs = new JTabbedPane();
    private final JTextArea resultArea = new JTextArea(8, 60);
    private final JPopupMenu rightClickPopupMenu = new JPopupMenu();
    private final List<Plugin> plugins = new ArrayList<Plugin>();
    private int rightClickPopupMenuX;
    private int rightClickPopupMenuY;

    public RDFViewerComponent() {
        super("RDF Viewer (stand-in)");
        routeHttpsToServiceAddress();
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(new JMenu("Options"));
        setJMenuBar(menuBar);
        resultArea.setEditable(false);
        JSplitPane mapAndText = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mapComponent, new JScrollPane(resultArea));
        JSplitPane tabsAndMap = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pluginTabs, mapAndText);
        tabsAndMap.setDividerLocation(560);
        getContentPane().add(tabsAndMap);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                for (Plugin plugin : plugins) {
                    plugin.shutdown();
                }
            }
        });
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(1300, 900);
    }

    private static void routeHttpsToServiceAddress() {
        String address = System.getProperty(SERVICE_ADDRESS);
        if (address == null || address.length() == 0) {
            return;
        }
        final String host = address.substring(0, address.lastIndexOf(':'));
        final int port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
        // Unlike commons-httpclient's DefaultProtocolSocketFactory, which connects to the host and
        // port it is given, each override here ignores h and p and connects to the host and port
        // parsed from the property. Every https URL is thus answered over a plain socket at that
        // address.
        Protocol.registerProtocol("https", new Protocol("https", new DefaultProtocolSocketFactory() {
            @Override
            public Socket createSocket(String h, int p) throws IOException {
                return super.createSocket(host, port);
            }

            @Override
            public Socket createSocket(String h, int p, InetAddress localAddress, int localPort) throws IOException {
                return super.createSocket(host, port, localAddress, localPort);
            }

            @Override
            public Socket createSocket(String h, int p, InetAddress localAddress, int localPort,
                    HttpConnectionParams params) throws IOException, UnknownHostException {
                return super.createSocket(host, port, localAddress, localPort, params);
            }
        }, 443));
    }

    /** Creates the named plug-in and starts it as the viewer does: init1, then init2. */
    public Plugin loadPlugin(String className) throws Exception {
        Plugin plugin = (Plugin) Class.forName(className).getDeclaredConstructor().newInstance();
        plugin.init1(plugin.getClass().getSimpleName(), null, userSessionState);
        plugin.init2(this);
        plugins.add(plugin);
        return plugin;
    }

    /** A tab for the window, titled with the window's name. */
    public void pluginWindowRegister(Component window, String group) {
        pluginTabs.addTab(window.getName(), null, window, group);
    }

    public JTabbedPane getPluginTabs() {
        return pluginTabs;
    }

    public JMenu getMenu(String name) {
        for (int i = 0; i < getJMenuBar().getMenuCount(); i++) {
            if (getJMenuBar().getMenu(i).getText().equals(name)) {
                return getJMenuBar().getMenu(i);
            }
        }
        return null;
    }

    public JPopupMenu getRightClickPopupMenu() {
        return rightClickPopupMenu;
    }

    void showRightClickPopupMenu(int x, int y) {
        rightClickPopupMenuX = x;
        rightClickPopupMenuY = y;
        rightClickPopupMenu.show(mapComponent, x, y);
    }

    public int getRightClickPopupMenuX() {
        return rightClickPopupMenuX;
    }

    public int getRightClickPopupMenuY() {
        return rightClickPopupMenuY;
    }

    public Properties getUserSessionState() {
        return userSessionState;
    }

    public MapComponent getMapComponent() {
        return mapComponent;
    }

    public void showResultText(String text) {
        resultArea.setText(text);
    }

    public String getResultText() {
        return resultArea.getText();
    }

    public void showErrorMessageBox(String message, Exception e) {
        JOptionPane.showMessageDialog(this, message + "\n" + e, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * A GET with the given header name/value pairs, and Basic authentication when a user is given.
     * Fills contentType[0] and charset[0] and returns the body as it came, whatever the status.
     */
    public InputStream httpRequest(String url, String user, String password, String[] contentType,
            String[] charset, String[] headers) throws IOException {
        HttpClient client = new HttpClient();
        GetMethod get = new GetMethod(url);
        for (int i = 0; i + 1 < headers.length; i += 2) {
            get.addRequestHeader(headers[i], headers[i + 1]);
        }
        if (user != null) {
            client.getParams().setAuthenticationPreemptive(true);
            client.getState().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, password));
        }
        client.executeMethod(get);
        Header type = get.getResponseHeader("Content-Type");
        contentType[0] = type == null ? null : type.getValue().split(";")[0].trim();
        charset[0] = get.getResponseCharSet();
        return get.getResponseBodyAsStream();
    }

    /** Opens the viewer and loads each plug-in class named in args. */
    public static void main(final String[] args) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                RDFViewerComponent viewer = new RDFViewerComponent();
                viewer.setDefaultCloseOperation(EXIT_ON_CLOSE);
                for (String className : args) {
                    try {
                        viewer.loadPlugin(className);
                    } catch (Exception e) {
                        viewer.showErrorMessageBox("Cannot load plug-in " + className, e);
                    }
                }
                viewer.setVisible(true);
            }
        });
    }
}
