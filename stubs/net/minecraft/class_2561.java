// Stand-in for Minecraft's chat text and its style; hover shows nowhere here.
package net.minecraft;

import java.util.function.UnaryOperator;

public record class_2561(String text, class_2558 click) {
    public static class_2561 method_43470(String text) { return new class_2561(text, null); }
    public class_2561 method_27694(UnaryOperator<class_2561> style) { return style.apply(this); }
    public class_2561 method_10958(class_2558 click) { return new class_2561(text, click); }
    /**
     * Ignores the hover, where Minecraft's style stores it.
     */
    public class_2561 method_10949(class_2568 hover) { return this; }
    public String getString() { return text; }
    public String toString() { return click == null ? text : text + " <" + click.uri() + ">"; }
}
