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
     * s1 is an asset path whose loaded text becomes the suffix after the define text s.
     */
    private static Shader loadShader(AssetManager assetmanager, ShaderType shadertype, String s, String s1)
    {
        Shader shader = new Shader();
        shader.setSuffix((String)assetmanager.loadAsset(new AssetRequest(s1)));
        shader.setSourceOverride(s);
        shader.setType(shadertype);
        return shader;
    }

    private Shader vertexShader;
    private Shader fragmentShader;
    private int programId;
    private MaterialDef materialDef;
    private ShaderParams params;
    private boolean dirty;
    private boolean shadersCompiled;
    private final IntBuffer statusBuffer;

    public ShaderProgram()
    {
        statusBuffer = SineEase.allocateNativeBuffer(4).asIntBuffer();
    }//检查错误

    /**
     * Drains and logs every pending GL error until none remain.
     */
    private static void checkGlError(String s)
    {
        do
        {
            int i = GLES20.glGetError();
            if(i != GLES20.GL_NO_ERROR)
                TracesLog.Traces(0, (new StringBuilder("GLSLLinkProgram->")).append(s).append(": glError ").append(i).toString());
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
        params = new ShaderParams(globaluniforms);
        params.loadFromDefinition(materialDef);
        // dirty is set to true just above, so this block always runs in init.
        if(dirty)
        {
            ShaderDefines defines = new ShaderDefines();
            HashMap hashmap = materialDef.getDefineMap();
            if(hashmap != null)
            {
                for(Iterator iterator = hashmap.entrySet().iterator(); iterator.hasNext();)
                {
                    java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                    String s = (String)entry.getKey();
                    String s2 = (String)entry.getValue();
                    TracesLog.Traces(0, (new StringBuilder("loadShader and add defines :")).append(s).toString());
                    MaterialParams s3 = materialDef.getMaterialParams();
                    MaterialParam matparam = s3.getParam(s);
                    // Parameters missing from the material are skipped. The map value, not the
                    // key, becomes the define name.
                    if(matparam != null)
                        defines.setDefine(s2, matparam.getType(), matparam.getValue());
                }

            }
            // Material defines are merged last, so they win over parameter defines with the same
            // name.
            defines.merge(materialDef.getDefines());
            String s1 = defines.toDefineString();
            TracesLog.Traces(0, (new StringBuilder("loadShader all defines :")).append(s1).toString());
            vertexShader = loadShader(assetmanager, ShaderType.PT_Vertex, s1, materialDef.getVertexShaderPath());
            // Both stages get the same define text.
            fragmentShader = loadShader(assetmanager, ShaderType.PT_Fragment, s1, materialDef.getFragmentShaderPath());
            dirty = false;
        }
        //重置编译与链接状态
        shadersCompiled = false;
        // -1 makes the next link create a new program.
        programId = -1;
    }
    //编译着色器
    public final void compileShaders()
    {
        
        // Compiles once per init. Later calls do nothing until init resets the flag.
        if(!shadersCompiled)
        {
            vertexShader.compile();
            fragmentShader.compile();
            shadersCompiled = true;
        }
    }
    //链接 绑定 location 等
    public final void link()
    {
        if(programId == -1)
        {
            programId = GLES20.glCreateProgram();//返回program 的id
            checkGlError("glCreateProgram");
            // attachTo compiles any stage that has not compiled yet.
            vertexShader.attachTo(programId);//绑定相关的着色器
            fragmentShader.attachTo(programId);
            GLES20.glLinkProgram(programId);
            checkGlError("glLinkProgram");
            GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, statusBuffer);
            checkGlError("glGetProgramiv");
            boolean flag = statusBuffer.get(0) == GLES20.GL_TRUE;
            // A link failure is only logged. Locations are still looked up below.
            if(!flag)
            {
                GLES20.glGetProgramiv(programId, GLES20.GL_INFO_LOG_LENGTH, statusBuffer);
                //信息日志长度大于3时才输出
                if(statusBuffer.get(0) > 3)
                    TracesLog.Traces(0, (new StringBuilder("infoLog ")).append(GLES20.glGetProgramInfoLog(programId)).toString());
            }
            params.bindLocations(this);
        }
    }
    //使用该程序
    public final void use()
    {
        // programId stays -1 until link has run.
        GLES20.glUseProgram(programId);
    }



    public final int getProgramId()
    {
        return programId;
    }

}
