/*
 * Loads a material definition through the asset manager, checks its declared parameters, defines
 * and global uniforms, then makes a material and checks that a float set on it lands in its
 * uniform values. The value is read through reflection from Material's private uniformValues
 * array.
 */
package com.melterio.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.melterio.asset.AssetManager;
import com.melterio.asset.AssetManagerImpl;
import com.melterio.render.Material;
import com.melterio.shader.GlobalUniforms;
import com.melterio.shader.UniformType;
import com.melterio.shader.UniformType2;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialDefTest {

    @Test
    public void definitionLoadsDeclaredParametersAndMakesMaterialsWithSettableValues() throws Exception {
        // The asset manager is built over a plain activity that is created but not set up.
        AssetManager am = new AssetManagerImpl(Robolectric.buildActivity(Activity.class).get());
        MaterialDef def = (MaterialDef) am.loadAsset("Common/MatDefs/Light/xlauncher.j3md");

        MaterialParam alpha = def.getMaterialParams().getParam("CoverAlpha");
        assertEquals(UniformType2.Float, alpha.getType());
        // CoverAlpha is declared as a float whose default value is 0.
        assertEquals(0f, (Float) alpha.getValue(), 0f);
        assertEquals(UniformType2.Texture2D, def.getMaterialParams().getParam("DiffuseMap").getType());
        // The define map gives the name of the define tied to the CoverAlpha parameter.
        assertEquals("COVERALPHA", def.getDefineMap().get("CoverAlpha"));
        // World-view-projection is the only global uniform the definition asks for.
        assertEquals(Collections.singletonList(UniformType.WorldViewProjectionMatrix), def.getGlobalUniforms());

        // The factory builds a material from the definition with a new set of global uniforms.
        Material material = def.getMaterialFactory().create(am, new GlobalUniforms());
        int id = material.getUniformID("CoverAlpha");
        // A non-negative id, used below as an index into the uniform values.
        assertTrue(id >= 0);
        material.setFloatValue("CoverAlpha", 0.5f);
        // uniformValues is private, so reflection is the only way the test can read what
        // setFloatValue stored.
        Field values = Material.class.getDeclaredField("uniformValues");
        values.setAccessible(true);
        // assertEquals(Object, Object) compares the boxed 0.5f with the stored Float at the
        // parameter's slot.
        assertEquals(0.5f, ((Object[]) values.get(material))[id]);
    }
}
