package theme;

/**
 * Defaults the graph hands out.
 */
public final class Constants {
    /**
     * Zero, the first position of whatever list it indexes.
     */
    public static final int DEFAULT_INDEX = 0;

    private Constants() {
    }
}
