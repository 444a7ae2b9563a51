/*
 * Stand-in for the CFCA audio-key SDK's AudioToken (cfca.mobile.keydevice), whose native driver
 * and key device can't be had here: no key is plugged in, so opening one fails as a missing
 * device.
 */
package cfca.mobile.keydevice;

import android.content.Context;

import feitian.key.audio.sdk.AudioKeyExcep;

public class AudioToken {

    public static void initAudioToken(Context context) throws AudioKeyExcep {
        throw new AudioKeyExcep("no audio key device");
    }
}
