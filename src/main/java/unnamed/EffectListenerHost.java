package unnamed;

/**
 * Holds the listener type that ColorsView and shareView make empty instances of.
 */
public class EffectListenerHost {
    /**
     * It declares no methods, so any implementation is empty.
     */
    public interface EffectListener {
    }
}
