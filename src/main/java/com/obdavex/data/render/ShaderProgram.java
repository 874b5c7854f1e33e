/*
 * Wraps an OpenGL ES 2.0 program that draws a quad spanning -1..1 through one matrix. The
 * constructors pack corner positions and texture coordinates into direct, native-order float
 * buffers that GL can read. createProgram then compiles and links the shaders and looks up the
 * vPosition, vCoordinate and vMatrix locations; useProgram or setMatrix bind the program and
 * upload the matrix. createProgram must run on a thread with a current GL context before the other
 * GL calls are used.
 */
package com.obdavex.data.render;

import android.opengl.GLES20;
import android.text.TextUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ShaderProgram {

    /**
     * Four corners in triangle-strip order: top-left, bottom-left, top-right, bottom-right.
     */
    private static float[] defaultVertices = new float[]{ -1.0f,1.0f,    -1.0f,-1.0f,    1.0f,1.0f,    1.0f,-1.0f};
    /**
     * Paired with those corners, texture coordinate (0, 0) lands top-left, so the image's first
     * row is drawn at the top.
     */
    public final static float[] defaultTexCoords = new float[]{0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};

    public int programId;
    public int positionLocation;
    public int coordLocation;
    public int matrixLocation;
    public FloatBuffer vertexBuffer;//Vertex Buffer
    public FloatBuffer texCoordBuffer;//Texture Coordinate Buffer
    public PuzzlePiece piece;


    public ShaderProgram(PuzzlePiece piece) {
        setBuffers(piece, defaultVertices, defaultTexCoords);
    }

    public ShaderProgram(PuzzlePiece piece, float[] texCoords) {
        setBuffers(piece, defaultVertices, texCoords);
    }

    /**
     * glUniformMatrix4fv targets the currently bound program, so switchProgram false is only right
     * when this program is already in use.
     */
    public void useProgram( float [] matrix, boolean switchProgram){
        if(switchProgram)
            GLES20.glUseProgram(programId);
        if(matrix != null){
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        }
    }

     /**
      * A null array leaves the earlier buffer in place. Each float takes 4 bytes, and the rewind
      * to 0 after put lets GL read from the first value.
      */
     public void setBuffers(PuzzlePiece piece, float[] vertices, float[] textureCoordinates){
        this.piece = piece;
        // vertex  array
        if(vertices != null){
            vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertices);
            ((Buffer) vertexBuffer).position(0);
        }

        //texture coordinate
        if(textureCoordinates != null) {
            texCoordBuffer = ByteBuffer.allocateDirect(textureCoordinates.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(textureCoordinates);
            ((Buffer) texCoordBuffer).position(0);
        }
    }

    public void createProgram(String vertexShaderCode, String fragmentShaderCode){
        int vertexShader, fragmentShader;
        // An empty or null vertex source selects a built-in shader that multiplies vPosition by
        // vMatrix and passes vCoordinate through.
        if(TextUtils.isEmpty(vertexShaderCode))
            vertexShader = GlUtils.compileShader(GLES20.GL_VERTEX_SHADER, "attribute vec4 vPosition;\n" +
                    "attribute vec2 vCoordinate;\n" +
                    "varying vec2 aCoordinate;\n" +
                    "uniform mat4 vMatrix;\n" +
                    "void main() {\n" +
                    "gl_Position = vMatrix*vPosition;\n" +
                    "aCoordinate = vCoordinate;\n" +
                    "}");
        else
            vertexShader = GlUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        fragmentShader = GlUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertexShader);
        GLES20.glAttachShader(programId, fragmentShader);
        GLES20.glLinkProgram(programId);
        // The linked program keeps what it needs; the shaders go once it is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] status = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, status, 0);
        // On link failure the log is read before the program is deleted, and the exception leaves
        // the locations unset.
        if (status[0]!= GLES20.GL_TRUE) {
            String error = GLES20.glGetProgramInfoLog(programId);
            GLES20.glDeleteProgram(programId);
            throw new RuntimeException("Could not link program: " + error);
        }
        // A name that the linked shaders do not use yields -1.
        positionLocation = GLES20.glGetAttribLocation(programId,"vPosition"); //获取指向vertex shader 的成员vPosition
        coordLocation = GLES20.glGetAttribLocation(programId,"vCoordinate");
        matrixLocation = GLES20.glGetUniformLocation(programId, "vMatrix");//获取变换矩阵
    }

    public void setMatrix(float[] matrix){
        GLES20.glUseProgram(programId);
        if(matrix != null){
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        }
    }
}
