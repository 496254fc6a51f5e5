/*
 * Shows the GPU renderer, vendor, version and extension list read through OpenGL ES. Init adds a
 * GLSurfaceView to the root layout, and when its surface is created the renderer's callback copies
 * the driver strings into static volatile fields on the GL thread. Meanwhile a main-thread
 * Runnable, posted to run 500 ms later, reads those fields, builds the rows, removes the surface
 * and binds the list.
 */
package com.bl.batteryInfo.activity.device;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.RelativeLayout;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;
import com.bl.batteryInfo.adapter.DetailInfoAdapter;
import com.bl.batteryInfo.model.Infos;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPUActivity extends BaseActivity {
    private DetailInfoAdapter mDetailInfoAdapter;
    private RecyclerView mRecyclerView;
    private GLSurfaceView mGlSurfaceView;
    /**
     * Written on the GL thread and read on the main thread, hence volatile. Being static, they
     * keep the previous instance's values, so if the callback has not run within 500 ms the rows
     * show those or empty strings.
     */
    private static volatile String gpuRenderer = "";
    private static volatile String gpuVendor = "";
    private static volatile String gpuVersion = "";
    private static volatile String gpuExtension = "";
    private RelativeLayout rlRoot;

    private ArrayList<Infos> lsInfo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpu);

        Init();
    }

    public void Init() {
        pressBack();
        if (lsInfo.size() == 0) {
            // Give the GL surface time to report its strings before building the list
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lsInfo.add(new Infos(getString(R.string.gpu_GPU_informations), "", 0, 0));
                    lsInfo.add(new Infos(getString(R.string.gpu_Renderer), gpuRenderer, 1, 0));
                    lsInfo.add(new Infos(getString(R.string.gpu_Vendor), gpuVendor, 1, 0));
                    lsInfo.add(new Infos(getString(R.string.gpu_Version), gpuVersion, 1, 0));
                    lsInfo.add(new Infos(getString(R.string.gpu_Extension), "", 0, 0));

                    // Extensions arrive as one space-separated string, and each becomes its own
                    // row; an empty string still splits into one empty row.
                    String[] arr = gpuExtension.split(" ");
                    for (int i = 0; i < arr.length; i++) {
                        lsInfo.add(new Infos(arr[i], "", 1, 0));

                    }

                    // Removing the surface view detaches it and ends its GL thread; it was only
                    // needed to get a context for the queries.
                    rlRoot.removeView(mGlSurfaceView);

                    mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(GPUActivity.this));
                    mDetailInfoAdapter = new DetailInfoAdapter(GPUActivity.this, lsInfo);
                    mRecyclerView.setAdapter(mDetailInfoAdapter);
                }
            }, 500);

        }
        // These lines run before the posted Runnable, which fires later on the same thread, so
        // rlRoot and mGlSurfaceView are already set when it uses them.
        rlRoot = (RelativeLayout) findViewById(R.id.layoutRoot);
        mGlSurfaceView = new GLSurfaceView(this);
        mGlSurfaceView.setRenderer(mGlRenderer);
        rlRoot.addView(mGlSurfaceView);
    }

    private GLSurfaceView.Renderer mGlRenderer = new GLSurfaceView.Renderer() {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Log.d(TAG, "gl renderer: " + gl.glGetString(GL10.GL_RENDERER));
            Log.d(TAG, "gl vendor: " + gl.glGetString(GL10.GL_VENDOR));
            Log.d(TAG, "gl version: " + gl.glGetString(GL10.GL_VERSION));
            Log.d(TAG, "gl extensions: " + gl.glGetString(GL10.GL_EXTENSIONS));
            gpuRenderer = gl.glGetString(GL10.GL_RENDERER);
            gpuVendor = gl.glGetString(GL10.GL_VENDOR);
            gpuVersion = gl.glGetString(GL10.GL_VERSION);
            gpuExtension = gl.glGetString(GL10.GL_EXTENSIONS);
        }

        // Nothing is drawn; the surface exists only so that onSurfaceCreated receives a GL
        // context.
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        @Override
        public void onDrawFrame(GL10 gl) {

        }
    };

}
