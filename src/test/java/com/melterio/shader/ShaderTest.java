/*
 * Checks that each attachTo on a shader whose compile failed creates a new GL shader. Shader names
 * handed out before and after two attaches are compared.
 */
package com.melterio.shader;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.opengl.GLES20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShaderTest {

    @Test
    public void failedCompileIsRetriedOnANewShader() {
        Shader shader = new Shader();
        shader.setType(ShaderType.PT_Vertex);
        // The source is a plain empty main.
        shader.setSuffix("void main() {}");
        // Without a GPU every compile fails; GLES20 hands out shader names in order.
        int before = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);

        // Both attaches target program 1; the second finds the first compile failed.
        shader.attachTo(1);
        shader.attachTo(1);

        // Two new shaders take before + 1 and before + 2, so the next name is before + 3.
        assertEquals(before + 3, GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER));
    }
}
