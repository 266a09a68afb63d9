package plugin;

import messaging.BinaryMessenger;

/**
 * The messenger that a plug-in's registrar hands out.
 */
public interface Messenger extends BinaryMessenger {
}
