package amazon.fluid.util;

public abstract class MessageBuilder {
    /**
     * Creates a message builder holding the index between two pieces of text.
     *
     * @param which Index to place in the message
     * @param messageBefore Text to place before the index
     * @param messageAfter Text to place after the index
     */
    public static StringBuilder buildIndexedMessage(final int which, String messageBefore, String messageAfter) {
        // For example, 3 with "a: " and ", b" gives "a: 3, b". A null text is appended as "null".
        final StringBuilder message = new StringBuilder();
        message.append(messageBefore);
        message.append(which);
        message.append(messageAfter);
        return message;
    }
}
