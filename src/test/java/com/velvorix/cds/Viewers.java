package com.velvorix.cds;

import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.cds.airtravelstatus.AirTravel;
import com.velvorix.cds.airtravelstatus.AirTravelStatusPlugin;
import com.velvorix.cds.events.EventsPlugin;

import contentservice.ContentService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.StringReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.xml.stream.XMLInputFactory;

import org.apache.axiom.om.OMDocument;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Starts the content service stand-in once per test JVM, points the setting at it, and builds the
 * viewer stand-in with both plug-ins as a user meets them.
 */
public final class Viewers {

    public static final String KEY = "test-key";
    /** Every log message since the last clear: the plug-ins report their results through log4j. */
    public static final List<String> LOG = new CopyOnWriteArrayList<String>();
    private static ContentService service;
    private static final ExecutorService ANSWERS = Executors.newCachedThreadPool();

    private Viewers() {
    }

    public static synchronized ContentService service() throws Exception {
        if (service == null) {
            service = new ContentService(0, new File("stubs/data"));
            System.setProperty(RDFViewerComponent.SERVICE_ADDRESS, "localhost:" + service.getPort());
            Logger.getRootLogger().addAppender(new AppenderSkeleton() {
                @Override
                protected void append(LoggingEvent event) {
                    LOG.add(String.valueOf(event.getMessage()));
                }

                public boolean requiresLayout() {
                    return false;
                }

                public void close() {
                }
            });
        }
        return service;
    }

    /** The shown viewer with both plug-ins; withKeys puts the keys into its session state first. */
    public static RDFViewerComponent viewer(boolean withKeys) throws Exception {
        service();
        RDFViewerComponent viewer = new RDFViewerComponent();
        if (withKeys) {
            viewer.getUserSessionState().setProperty(AirTravel.AIR_TRAVEL_ACTIVATION_KEY, KEY);
            viewer.getUserSessionState().setProperty("Events.ActivationKey", KEY);
        }
        viewer.loadPlugin(AirTravelStatusPlugin.class.getName());
        viewer.loadPlugin(EventsPlugin.class.getName());
        viewer.setVisible(true);
        return viewer;
    }

    /** The panel a plug-in registered, inside its scroll pane. */
    public static <T> T panel(RDFViewerComponent viewer, Class<T> type) {
        for (int i = 0; i < viewer.getPluginTabs().getTabCount(); i++) {
            Component view = ((JScrollPane) viewer.getPluginTabs().getComponentAt(i)).getViewport().getView();
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Waits on another thread for the next modal option pane, types answer into its text field
     * (when it has one), presses the button labelled with the answer or else OK, and gives the
     * pane's title and text.
     */
    public static Future<String> answer(final String answer) {
        return ANSWERS.submit(() -> {
            JDialog dialog = dialogWith(JOptionPane.class);
            StringBuilder text = new StringBuilder(dialog.getTitle());
            collect(dialog.getContentPane(), text, answer);
            AbstractButton button = find(dialog.getContentPane(), AbstractButton.class, answer);
            final AbstractButton press = button != null ? button : find(dialog.getContentPane(), AbstractButton.class, "OK");
            SwingUtilities.invokeLater(press::doClick);
            return text.toString();
        });
    }

    /**
     * Does a user's action on the event thread, as a click does, so that a modal dialog it opens
     * runs its own event loop and closes whenever it is answered.
     */
    public static void onEdt(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }

    /** Waits for the next file chooser and chooses file, or cancels it when file is null. */
    public static Future<?> choose(final File file) {
        return ANSWERS.submit(() -> {
            JFileChooser chooser = (JFileChooser) dialogWith(JFileChooser.class).getContentPane().getComponent(0);
            SwingUtilities.invokeLater(() -> {
                if (file == null) {
                    chooser.cancelSelection();
                } else {
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                }
            });
            return null;
        });
    }

    /** Polls for up to 15 seconds for a shown dialog whose content is of the given type. */
    private static JDialog dialogWith(Class<?> content) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane().getComponentCount() > 0
                        && content.isInstance(((JDialog) window).getContentPane().getComponent(0))) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with a " + content.getSimpleName());
    }

    private static void collect(Container container, StringBuilder text, String answer) {
        for (Component c : container.getComponents()) {
            if (c instanceof JLabel) {
                text.append(' ').append(((JLabel) c).getText());
            } else if (c instanceof JTextComponent) {
                text.append(' ').append(((JTextComponent) c).getText());
                if (((JTextComponent) c).isEditable()) {
                    ((JTextComponent) c).setText(answer);
                }
            }
            if (c instanceof Container) {
                collect((Container) c, text, answer);
            }
        }
    }

    /** The first component of the type below container (a menu's items too), with that text if text is given. */
    public static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component c : container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container.getComponents()) {
            if (type.isInstance(c) && (text == null || c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An XML text as the plug-ins read a response. */
    public static OMDocument doc(String xml) throws Exception {
        return new CDSQuery().toDoc(XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml)));
    }

    /** Polls for up to 15 seconds, for work on the resolver threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }
}
