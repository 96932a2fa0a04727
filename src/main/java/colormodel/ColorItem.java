package colormodel;

/** One colour, as the pickers hand it to their listeners. */
public class ColorItem {
    // SKELETON: filled in by the colour picker work.
}
