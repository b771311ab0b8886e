/*
 * Static logging helpers over Android Log, with tags picked from a fixed table of model IDs.
 * addIndentLevel keeps iLevelCounter and sLevelCounter in step. Traces and both row formatters
 * prefix their output with the shared sLevelCounter, so any caller that shifts the depth changes
 * the indent of all later output. The formatters build CRLF-separated text rows from float buffers
 * and arrays, and checkGlError drains the GL error queue.
 */
package com.melterio.log;

import android.opengl.GLES20;
import android.util.Log;

import com.melterio.easing.SineEase;

import java.nio.FloatBuffer;

public class TracesLog {
    /**
     * Each flag here is a static final false, so any test on it is a compile-time constant.
     */
    public static final boolean RK_DEFINE_OPENGL_TRACESLOG = false;
    public static final boolean RK_DEFINE_REFRESH_TRACESLOG = false;

    public final static boolean DEBUG = false;
    public final static boolean DEBUG_FPS = false;
    public final static boolean DEBUG_Z = false;
    public final static boolean DUMP_INFO = false;
    public final static boolean DUMP_RenderSystem_mSpaces = false;

    public final static boolean DEBUG_INPUT = false;

    /**
     * Model IDs that getTAGofModel turns into the tag strings below; any other value falls back to
     * defaultTag.
     */
    public static final int ID_XM_SPACES = 10;
    public static final int ID_TV_S = 30;
    public static final int ID_TV_RT = 32;
    public static final int ID_XM_WS = 50;
    public static final int ID_RENDERSYS = 60;
    public static final int ID_TEXMAN = 61;
    public static final int ID_ASSET = 71;
    public static final int ID_MATER = 81;
    public static final int ID_PROPELLER = 91;
    public static final String TAG_XM_SPACES = "XMSpaces";
    public static final String TAG_TV_RT = "XMRenderThreadTexture";
    public static final String TAG_TV_S = "TextureViewSurface";
    public static final String TAG_RENDERSYS = "RenderSystem";
    public static final String TAG_TEXMAN = "TextureManager";
    public static final String TAG_ASSET = "Asset";
    public static final String TAG_MATER = "Material";
    public static final String TAG_XM_WS = "XMWindowSurface";

    public static final String TAG_PROPELLER = "Propeller";
    public static final boolean TOG_XM_SPACES = false;
    public static final boolean TOG_XM_WS = false;
    public static final boolean TOG_ASSET = false;
    public static final boolean TOG_TV_S = false;
    public static final boolean TOG_TV_RT = false;
    public static final boolean TOG_RENDERSYS = false;
    public static final boolean TOG_MATER = false;
    public static final boolean TOG_TEXMAN = false;
    public static final boolean TOG_PROPELLER = false;

    /**
     * Tag used by Traces and the fallback of getTAGofModel.
     */
    private static String defaultTag = "xui";

    /**
     * The level argument is used as the indentation level, exactly as Traces(level, msg, false).
     */
    public static void Traces(int level, String msg) {
        Traces(level,msg,false);
    }
    /**
     * A negative level shrinks the indent before logging and a positive one grows it after, so a
     * +1/-1 pair prints both lines at the same depth. From depth 0, Traces(1, "a") logs "a" at
     * depth 0 and leaves depth 1; Traces(-1, "b") then returns to 0 and logs "b" at depth 0. Zero
     * leaves the depth unchanged. isError routes the message to the "xui_error" tag.
     */
    public static void Traces(int level,String msg,boolean isError) {
        if (level < 0) {
            addIndentLevel(level);
        }
        if (isError) {
            Log.e("xui_error", sLevelCounter + msg);

        } else {
            Log.e(defaultTag, sLevelCounter + msg);
        }

        if (level > 0)
            addIndentLevel(level);

    }

    /**
     * Logs at info level under a fixed tag, whatever DEBUG_FPS holds.
     */
    public static void TracesFps(String msg) {
        Log.i("xui-fps",msg);
    }

    public static String getTAGofModel(int model) {
        String defaultTag = TracesLog.defaultTag;
        if(model == ID_TV_S){
            defaultTag = TAG_TV_S;
        }else if(model == ID_XM_WS){
            defaultTag = TAG_XM_WS;
        }else if(model == ID_XM_SPACES){
            defaultTag = TAG_XM_SPACES;
        }else if(model == ID_TV_RT){
            defaultTag = TAG_TV_RT;
        }else if(model == ID_RENDERSYS){
            defaultTag = TAG_RENDERSYS;
        }else if(model == ID_TEXMAN){
            defaultTag = TAG_TEXMAN;
        }else if(model == ID_ASSET){
            defaultTag = TAG_ASSET;
        }else if(model == ID_MATER){
            defaultTag = TAG_MATER;
        }else if(model == ID_PROPELLER){
            defaultTag = TAG_PROPELLER;
        }
        return defaultTag;
    }

    /**
     * The level argument is not read here; only model picks the tag.
     */
    public static void warning(int model,int level,String msg) {
        String TAG = getTAGofModel(model);
        Log.w(TAG,msg);
    }

    public static void info(int model,int level,String msg) {
        String TAG = getTAGofModel(model);
        // A positive level is appended to the tag: model 60 with level 2 logs under
        // "RenderSystem2", while zero or a negative level keeps the plain tag.
        Log.i(level > 0 ? TAG + level:TAG,msg);
    }

    public static void info(int level,String msg) {
        // Model -1 matches no ID, so these messages go to the "xui" tag, still with level appended
        // when it is positive.
        info(-1,level,msg);
    }

    /**
     * As in warning, level is not read.
     */
    public static void error(int model,int level,String msg) {
        String TAG = getTAGofModel(model);
        Log.e(TAG,msg);
    }

    /**
     * 用于格式化输出数组
     */
    private static String formatBufferLine(FloatBuffer buffer, int start, int step, int counter) {
        // A row is the indent, "---", the padded row counter, then up to step values read by
        // absolute index; indices at or past limit are skipped, so the last row can be short.
        String line = TracesLog.sLevelCounter + "---" + SineEase.padRight("[" + counter + "]");
        for (int i = start, len = start + step; i < len; i++) {
            if (i < buffer.limit()) {
                line += " " + buffer.get(i);
            }

        }
        line += "\r\n";
        return line;
    }

    /**
     * 用于格式化输出矩阵
     */
    public static String addMatrixLine(float[] v, int start, int step) {
        // There is no bounds check: v must hold at least start + step elements.
        String line = TracesLog.sLevelCounter + "---";
        for (int i = start, len = start + step; i < len; i++) {
            line += " " + v[i];
        }
        line += "\r\n";
        return line;
    }

    /**
     * 将  返回为字符串，会遍历并输出  整个 floatBuffer 缓冲区
     *
     * @param floatBuffer 需要输出的缓冲区
     * @param step        步长，每一次向前跨几个位置
     * @return 完整的结果
     */
    public static String getFloatBufferString(FloatBuffer floatBuffer, int step) {
        // Example: limit 10 and step 4 give row [0] with indices 0-3, row [1] with 4-7 and row [2]
        // with 8-9.
        String result = "\r\n";
        int counter = 0;
        // step must be positive; with 0, i never advances. Absolute get is used, so the buffer
        // position is neither read nor changed and output always runs from 0 to limit.
        for (int i = 0, lim = floatBuffer.limit(); i < lim; i += step, counter++) {
            result += formatBufferLine(floatBuffer, i, step, counter);
        }
        return result;
    }

    public static String getMatrix4String(float[] v) {
        String result = "\r\n";
        // Rows are consecutive groups of four in array order, so v needs at least 16 elements.
        result += addMatrixLine(v, 0, 4);
        result += addMatrixLine(v, 4, 4);
        result += addMatrixLine(v, 8, 4);
        result += addMatrixLine(v, 12, 4);
        return result;
    }

    public static String getMatrix3String(float[] v) {
        String result = "\r\n";
        // Three rows of three, so v needs at least 9 elements.
        result += addMatrixLine(v, 0, 3);
        result += addMatrixLine(v, 3, 3);
        result += addMatrixLine(v, 6, 3);
        return result;
    }

    public static void checkGlError(String op) {
        int error;
        // glGetError returns one recorded error per call, so the loop runs until GL_NO_ERROR to
        // clear them all; it needs a current GL context on the calling thread.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            // The "GLSLLinkProgram->" prefix is fixed, whatever op is.
            Log.i("xui-gl", "GLSLLinkProgram->" + op + ": glError " + error);
        }
    }


    // 层级计数器
    public static int iLevelCounter = 0;
    /**
     * Cached indent of five spaces per level, rebuilt only by addIndentLevel.
     */
    public static String sLevelCounter = "";

    /**
     * The counter is not clamped: from 0, a -1 leaves it at -1 with an empty indent because the
     * loop never runs, and the next +1 only returns it to 0. At depth 2 the string is ten spaces.
     */
    public static String addIndentLevel(int delta) {
        iLevelCounter += delta;
        sLevelCounter = "";
        for (int i = 0; i < iLevelCounter; i++) {
            sLevelCounter += "     ";
        }
        return sLevelCounter;
    }


}
