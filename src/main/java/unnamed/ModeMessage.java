/*
 * Message that also carries a type string and an integer mode, both of which toString appends
 * after the base text.
 */
package unnamed;

public final class ModeMessage
        extends Message {

    public ModeMessage(Object source, String sender, String target, String text, String typeText, String modeText) {
        super(source, sender, target, text);
        type = typeText;
        // parseInt throws NumberFormatException on a null or non-numeric mode field, so
        // construction fails for such input.
        mode = Integer.parseInt(modeText);
    }

    public final String toString() {
        return (new StringBuffer()).append(super.toString()).append(" type:").append(type).append(" mode:").append(mode).toString();
    }

    private String type;
    private int mode;
}
