/*
 * Stand-in for the device's audio effects: Robolectric's Equalizer has five bands but a level
 * range of 0..0 and no presets. This one gives the five bands a range of -15..+15 dB (in
 * millibels) and a few presets; choosing a preset sets the band levels it names, as a device's
 * equalizer does.
 */
package device;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
    @RealObject
    private Equalizer equalizer;

    static final short MIN_LEVEL = -1500;
    static final short MAX_LEVEL = 1500;
    static final String[] PRESETS = {"Normal", "Rock", "Jazz", "Pop"};
    static final short[][] PRESET_LEVELS = {
            {0, 0, 0, 0, 0},
            {500, 300, -100, 300, 500},
            {400, 200, -200, 200, 500},
            {-100, 200, 500, 100, -200},
    };

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
    }

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
        int param = key.getInt(0);
        switch (param) {
            case Equalizer.PARAM_LEVEL_RANGE:
                return Optional.of(buffer(4).putShort(MIN_LEVEL).putShort(MAX_LEVEL).rewind());
            case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                return Optional.of(buffer(2).putShort((short) PRESETS.length).rewind());
            case Equalizer.PARAM_GET_PRESET_NAME:
                byte[] name = PRESETS[key.getInt(4)].getBytes(StandardCharsets.ISO_8859_1);
                return Optional.of(buffer(name.length + 1).put(name).put((byte) 0).rewind());
            default:
                return super.getDefaultParameter(parameter);
        }
    }

    @Implementation
    protected void usePreset(short preset) {
        for (short band = 0; band < PRESET_LEVELS[preset].length; band++) {
            equalizer.setBandLevel(band, PRESET_LEVELS[preset][band]);
        }
    }
}
