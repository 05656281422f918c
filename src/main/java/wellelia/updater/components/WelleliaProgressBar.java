/*
 * Acts as one action's listener, showing the percent as the bar's value and each message as its
 * painted string. Every change is queued onto the Swing event thread.
 */
package wellelia.updater.components;

import wellelia.updater.actions.IProgressListener;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * One action's bar: the percent as its value and the action's text or error as its string.
 */
public class WelleliaProgressBar extends JProgressBar implements IProgressListener {

    public WelleliaProgressBar() {
        super(0, 100);
        setStringPainted(true);
        // An empty string stops the bar from painting its default percent text before the first
        // message.
        setString("");
    }

    @Override
    public void start() {
        setProgress(0);
    }

    @Override
    public void end() {
        // Goes through setProgress so that the change is queued on the event thread; the maximum
        // is 100.
        setProgress(getMaximum());
    }

    @Override
    public void setProgress(final int progress) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                setValue(progress);
            }
        });
    }

    @Override
    public void setText(final String text) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                setString(text);
            }
        });
    }

    @Override
    public void error(String message) {
        setText(message);
    }

    @Override
    public void error(Exception e) {
        setText(e.getMessage());
    }

    @Override
    public void minorError(String message) {
        setText(message);
    }
}
