package strictmode;

/**
 * A breach of a fragment strict-mode policy.
 */
public class PolicyViolation extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it; the message describes the breach.
     */
    public PolicyViolation(String message) {
        super(message);
    }
}
