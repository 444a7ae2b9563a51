/*
 * Stand-in for the Feitian audio-key SDK's AudioKeyExcep (feitian.key.audio.sdk): the error an
 * audio key raises.
 */
package feitian.key.audio.sdk;

public class AudioKeyExcep extends Exception {

    public AudioKeyExcep(String message) {
        super(message);
    }
}
