package com.sylarix.mobile.alivc.lib.app;

import android.opengl.GLES20;
import android.util.Log;

import com.alivc.component.custom.AlivcLivePushCustomFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 推流美颜滤镜: a one-pass GLES 2.0 skin filter handed to the pusher as its custom filter. Each
 * camera texture is drawn into an own texture through an edge-preserving blur (neighbours whose
 * colour is close to the centre pixel are averaged, edges are kept) and a slight brightening.
 * With beauty off the input texture is returned untouched. All GL calls run on the pusher's render
 * thread, which has the GL context current.
 */
public class BeautyFilter implements AlivcLivePushCustomFilter {

    private static final String TAG = "BeautyFilter";

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = aTexCoord;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "uniform vec2 uTexelSize;\n" +
            "uniform float uSmooth;\n" +
            "uniform float uWhiten;\n" +
            "vec3 sum;\n" +
            "float weightSum;\n" +
            "void addSample(vec2 offset, vec3 center) {\n" +
            "    vec3 s = texture2D(uTexture, vTexCoord + offset * uTexelSize).rgb;\n" +
            "    vec3 d = s - center;\n" +
            "    float w = exp(-dot(d, d) * 40.0);\n" +
            "    sum += s * w;\n" +
            "    weightSum += w;\n" +
            "}\n" +
            "void main() {\n" +
            "    vec4 center = texture2D(uTexture, vTexCoord);\n" +
            "    sum = center.rgb;\n" +
            "    weightSum = 1.0;\n" +
            "    addSample(vec2(-4.0, 0.0), center.rgb);\n" +
            "    addSample(vec2(4.0, 0.0), center.rgb);\n" +
            "    addSample(vec2(0.0, -4.0), center.rgb);\n" +
            "    addSample(vec2(0.0, 4.0), center.rgb);\n" +
            "    addSample(vec2(-3.0, -3.0), center.rgb);\n" +
            "    addSample(vec2(3.0, -3.0), center.rgb);\n" +
            "    addSample(vec2(-3.0, 3.0), center.rgb);\n" +
            "    addSample(vec2(3.0, 3.0), center.rgb);\n" +
            "    vec3 color = mix(center.rgb, sum / weightSum, uSmooth);\n" +
            "    color = mix(color, 1.0 - (1.0 - color) * (1.0 - color), uWhiten * 0.5);\n" +
            "    gl_FragColor = vec4(color, center.a);\n" +
            "}\n";

    /** Full-screen quad as a triangle strip, with matching texture coordinates. */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private volatile boolean mBeautyOn;
    /** 磨皮, 0..1 */
    private volatile float mSkinSmooth = 0.5f;
    /** 美白, 0..1 */
    private volatile float mWhiten = 0.3f;

    private final FloatBuffer mVertexBuffer = toBuffer(VERTICES);
    private final FloatBuffer mTexCoordBuffer = toBuffer(TEX_COORDS);

    private int mProgram;
    private int mPositionHandle;
    private int mTexCoordHandle;
    private int mTextureHandle;
    private int mTexelSizeHandle;
    private int mSmoothHandle;
    private int mWhitenHandle;

    private int mFrameBuffer;
    private int mOutputTexture;
    private int mWidth;
    private int mHeight;

    @Override
    public void customFilterCreate() {
        mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        if (mProgram == 0) {
            return;
        }
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mTextureHandle = GLES20.glGetUniformLocation(mProgram, "uTexture");
        mTexelSizeHandle = GLES20.glGetUniformLocation(mProgram, "uTexelSize");
        mSmoothHandle = GLES20.glGetUniformLocation(mProgram, "uSmooth");
        mWhitenHandle = GLES20.glGetUniformLocation(mProgram, "uWhiten");
    }

    /**
     * Only skin smoothing and whitening are used; the face-shape parameters are ignored.
     */
    @Override
    public void customFilterUpdateParam(float skinSmooth, float whiten, float wholeFacePink, float thinFace,
                                        float cheekPink, float shortenFace, float bigEye) {
        mSkinSmooth = clamp(skinSmooth);
        mWhiten = clamp(whiten);
    }

    @Override
    public void customFilterSwitch(boolean on) {
        mBeautyOn = on;
    }

    @Override
    public int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra) {
        if (!mBeautyOn || mProgram == 0 || textureWidth <= 0 || textureHeight <= 0) {
            return inputTexture;
        }
        if (!ensureFrameBuffer(textureWidth, textureHeight)) {
            return inputTexture;
        }
        // The pusher's own framebuffer and viewport are put back after drawing.
        int[] oldFrameBuffer = new int[1];
        int[] oldViewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, oldFrameBuffer, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, oldViewport, 0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        GLES20.glViewport(0, 0, textureWidth, textureHeight);
        GLES20.glUseProgram(mProgram);

        mVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        mTexCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTexCoordBuffer);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(mTextureHandle, 0);
        GLES20.glUniform2f(mTexelSizeHandle, 1f / textureWidth, 1f / textureHeight);
        GLES20.glUniform1f(mSmoothHandle, mSkinSmooth);
        GLES20.glUniform1f(mWhitenHandle, mWhiten);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTexCoordHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, oldFrameBuffer[0]);
        GLES20.glViewport(oldViewport[0], oldViewport[1], oldViewport[2], oldViewport[3]);
        return mOutputTexture;
    }

    @Override
    public void customFilterDestroy() {
        releaseFrameBuffer();
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }

    /**
     * (Re)creates the output texture and framebuffer when the camera size changes.
     */
    private boolean ensureFrameBuffer(int width, int height) {
        if (mFrameBuffer != 0 && width == mWidth && height == mHeight) {
            return true;
        }
        releaseFrameBuffer();
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        mOutputTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOutputTexture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        int[] oldFrameBuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, oldFrameBuffer, 0);
        GLES20.glGenFramebuffers(1, ids, 0);
        mFrameBuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mOutputTexture, 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, oldFrameBuffer[0]);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.w(TAG, "framebuffer incomplete: " + status);
            releaseFrameBuffer();
            return false;
        }
        mWidth = width;
        mHeight = height;
        return true;
    }

    private void releaseFrameBuffer() {
        if (mFrameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{mFrameBuffer}, 0);
            mFrameBuffer = 0;
        }
        if (mOutputTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{mOutputTexture}, 0);
            mOutputTexture = 0;
        }
        mWidth = 0;
        mHeight = 0;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // The shaders stay alive while attached to the linked program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            Log.w(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.w(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
