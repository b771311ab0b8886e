/*
 * Builds and links one GL program for a MaterialDef. init turns the definition's define map and
 * its own defines into #define text, loads the vertex and fragment source assets, and creates two
 * Shader stages that share that text, along with fresh ShaderParams tables. The expected order is
 * init, compileShaders, link and then use. link also compiles any stage not yet compiled, then
 * queries parameter locations.
 */
package com.melterio.shader;

import android.opengl.GLES20;

import com.melterio.asset.AssetManager;
import com.melterio.asset.AssetRequest;
import com.melterio.easing.SineEase;
import com.melterio.log.TracesLog;
import com.melterio.material.MaterialParam;
import com.melterio.material.MaterialParams;
import com.melterio.material.MaterialDef;

import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Iterator;

public final class ShaderProgram
{

    /**
     * sourcePath is an asset path whose loaded text becomes the suffix after defineText.
     */
    private static Shader loadShader(AssetManager assetmanager, ShaderType shadertype, String defineText, String sourcePath)
    {
        Shader shader = new Shader();
        shader.setSuffix((String)assetmanager.loadAsset(new AssetRequest(sourcePath)));
        shader.setSourceOverride(defineText);
        shader.setType(shadertype);
        return shader;
    }

    private Shader vertexShader;
    private Shader fragmentShader;
    /**
     * Is -1 until link creates the program; init resets it to -1.
     */
    private int programId;
    private MaterialDef materialDef;
    private ShaderParams params;
    /**
     * Set true at the start of init, so the loading block there always runs.
     */
    private boolean dirty;
    private boolean shadersCompiled;
    private final IntBuffer statusBuffer;

    public ShaderProgram()
    {
        statusBuffer = SineEase.allocateNativeBuffer(4).asIntBuffer();
    }//检查错误

    private static void checkGlError(String op)
    {
        do
        {
            int error = GLES20.glGetError();
            if(error != GLES20.GL_NO_ERROR)
                TracesLog.Traces(0, (new StringBuilder("GLSLLinkProgram->")).append(op).append(": glError ").append(error).toString());
            else
                return;
        } while(true);
    }

    public final ShaderParams getParams()
    {
        return params;
    }
    //初始化
    public final void init(MaterialDef materialdef, AssetManager assetmanager, GlobalUniforms globaluniforms)
    {
    	
        dirty = true;
        materialDef = materialdef;
        // Each init creates new tables, dropping those of any earlier definition.
        params = new ShaderParams(globaluniforms);
        params.loadFromDefinition(materialDef);
        if(dirty)
        {
            ShaderDefines defines = new ShaderDefines();
            HashMap defineMap = materialDef.getDefineMap();
            if(defineMap != null)
            {
                // Each entry pairs a material parameter name (key) with a define name (value); the
                // define is set from that parameter's type and value only when the parameter
                // exists.
                for(Iterator iterator = defineMap.entrySet().iterator(); iterator.hasNext();)
                {
                    java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                    String paramName = (String)entry.getKey();
                    String defineName = (String)entry.getValue();
                    TracesLog.Traces(0, (new StringBuilder("loadShader and add defines :")).append(paramName).toString());
                    MaterialParams materialParams = materialDef.getMaterialParams();
                    MaterialParam matparam = materialParams.getParam(paramName);
                    if(matparam != null)
                        defines.setDefine(defineName, matparam.getType(), matparam.getValue());
                }

            }
            // Merged after the map-derived defines, so the definition's own defines replace any of
            // the same name.
            defines.merge(materialDef.getDefines());
            String defineText = defines.toDefineString();
            TracesLog.Traces(0, (new StringBuilder("loadShader all defines :")).append(defineText).toString());
            // Both stages get the same non-null define text as their source override, so neither
            // Shader uses its own ShaderDefines when compiling.
            vertexShader = loadShader(assetmanager, ShaderType.PT_Vertex, defineText, materialDef.getVertexShaderPath());
            fragmentShader = loadShader(assetmanager, ShaderType.PT_Fragment, defineText, materialDef.getFragmentShaderPath());
            dirty = false;
        }
        //重置编译与链接状态
        shadersCompiled = false;
        programId = -1;
    }
    //编译着色器
    public final void compileShaders()
    {
        
        if(!shadersCompiled)
        {
            vertexShader.compile();
            fragmentShader.compile();
            // This is set even if a compile failed; a failed stage keeps its compiled flag false,
            // so attachTo in link compiles it again.
            shadersCompiled = true;
        }
    }
    //链接 绑定 location 等
    public final void link()
    {
        // Runs once per init; later calls return without relinking.
        if(programId == -1)
        {
            programId = GLES20.glCreateProgram();//返回program 的id
            checkGlError("glCreateProgram");
            vertexShader.attachTo(programId);//绑定相关的着色器
            fragmentShader.attachTo(programId);
            GLES20.glLinkProgram(programId);
            checkGlError("glLinkProgram");
            GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, statusBuffer);
            checkGlError("glGetProgramiv");
            boolean linked = statusBuffer.get(0) == GLES20.GL_TRUE;
            if(!linked)
            {
                GLES20.glGetProgramiv(programId, GLES20.GL_INFO_LOG_LENGTH, statusBuffer);
                //信息日志长度大于3时才输出
                if(statusBuffer.get(0) > 3)
                    TracesLog.Traces(0, (new StringBuilder("infoLog ")).append(GLES20.glGetProgramInfoLog(programId)).toString());
            }
            // Locations are queried whether or not linking succeeded.
            params.bindLocations(this);
        }
    }
    //使用该程序
    public final void use()
    {
        GLES20.glUseProgram(programId);
    }



    public final int getProgramId()
    {
        return programId;
    }

}
