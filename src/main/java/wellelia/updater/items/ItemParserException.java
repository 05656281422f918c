/*
 * Checked exception that carries either a text message or another exception wrapped as its cause.
 */
package wellelia.updater.items;

public class ItemParserException extends Exception {

    public ItemParserException(final String message) {
        super(message);
    }

    public ItemParserException(final Exception exception) {
        super(exception);
    }

}
