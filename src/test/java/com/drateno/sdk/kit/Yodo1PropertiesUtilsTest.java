/*
 * Robolectric tests of Yodo1PropertiesUtils. They load the game config from a raw resource into
 * the instance from getInstance and look keys up there. They change a value in that loaded config,
 * and they read a single key from a properties file in assets. initProperties runs before the
 * first lookup.
 */
package com.drateno.sdk.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Yodo1PropertiesUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void gameConfigIsReadFromRaw() {
        Yodo1PropertiesUtils properties = Yodo1PropertiesUtils.getInstance();
        properties.initProperties(context);
        assertEquals("Sample Game", properties.getBasicConfigValue("game_name"));
        // A key that is not in the config gives null.
        assertNull(properties.getBasicConfigValue("no_such_key"));

        // putBasicConfigValue reports true, and the next lookup on the same instance sees the new
        // value.
        assertTrue(properties.putBasicConfigValue("game_name", "Renamed"));
        assertEquals("Renamed", properties.getBasicConfigValue("game_name"));
    }

    @Test
    public void configIsReadFromAnAsset() {
        assertEquals("global", Yodo1PropertiesUtils.getInstance()
                .getBasicConfigValueFromAssets(context, "drateno_assets_config.properties", "region"));
        // A missing asset gives an empty Properties rather than null, while an empty asset name,
        // like resource id 0 for raw, gives null.
        assertTrue(Yodo1PropertiesUtils.getPropertiesFromAssets(context, "missing.properties").isEmpty());
        assertNull(Yodo1PropertiesUtils.getPropertiesFromAssets(context, ""));
        assertNull(Yodo1PropertiesUtils.getPropertiesFromRaw(context, 0));
    }
}
