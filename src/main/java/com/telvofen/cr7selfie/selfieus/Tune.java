/*
 * Final editing screen: shows a saved photo in a GPU image view and lets the user add a frame, a
 * texture and a colour effect, and zoom or drag the photo. Each tab's effects are loaded from a
 * JSON asset into a list that starts with a "none" entry. Frames are drawn as a bitmap in an
 * ImageView above the photo. Textures and colours become GPU filters that setFilterGroup chains
 * with a transform filter driven by pinch and drag gestures. Next copies the filtered render into
 * an ImageView, waits for the pre-draw pass, saves the whole layout to files, and opens the finish
 * screen with the picture id and the saved path.
 */
package com.telvofen.cr7selfie.selfieus;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvofen.cr7selfie.MainActivity;
import com.telvofen.cr7selfie.R;
import com.telvofen.cr7selfie.common.MyConstants;
import com.telvofen.cr7selfie.common.Utils;
import com.telvofen.cr7selfie.data.Effect;
import com.telvofen.cr7selfie.data.Filters;
import com.telvofen.cr7selfie.multitouch.MoveGestureDetector;
import com.wow.gpuimage.GPUImageBoxBlurFilter;
import com.wow.gpuimage.GPUImageFilter;
import com.wow.gpuimage.GPUImageFilterGroup;
import com.wow.gpuimage.GPUImageGrayscaleFilter;
import com.wow.gpuimage.GPUImageKuwaharaFilter;
import com.wow.gpuimage.GPUImageLightenBlendFilter;
import com.wow.gpuimage.GPUImageMonochromeFilter;
import com.wow.gpuimage.GPUImageMultiplyBlendFilter;
import com.wow.gpuimage.GPUImageOverlayBlendFilter;
import com.wow.gpuimage.GPUImageScreenBlendFilter;
import com.wow.gpuimage.GPUImageSepiaFilter;
import com.wow.gpuimage.GPUImageTransformFilter;
import com.wow.gpuimage.GPUImageTwoInputFilter;
import com.wow.gpuimage.GPUImageView;
import com.wow.gpuimage.GPUImageVignetteFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tune extends MainSelfieUs implements View.OnTouchListener  {

    private Button btnFrames, btnTextures, btnColours;
    private Resources res;
    private ImageView imagePhoto, imageFrame;
    private GPUImageView mGPUImagePhoto;
    /**
     * Rebuilt from scratch by setFilterGroup on every effect change and every touch event.
     */
    private GPUImageFilterGroup filterGroup;
    /**
     * Holds at most one texture filter and one colour filter; choosing a new one destroys the old
     * one first.
     */
    private GPUImageFilter filterTexture, filterColour;
    private RecyclerView recyclerView;
    private AdapterTune adapterTune;
    private ArrayList<Effect> frames, textures, colours;
    private FrameLayout layoutGuImages;
    private String packageName;
    protected String path = "";

    // Photo transformations
    private GPUImageTransformFilter transformFilter;
    private ScaleGestureDetector mScaleDetector;
    private MoveGestureDetector mMoveDetector;
    /**
     * Kept between 1 and 2.5 by ScaleListener.
     */
    private float scaleFactor = 1.f;
    /**
     * Sum of all drag deltas in pixels, with no bound; onTouch maps it into the translation range.
     */
    private float focusX = 0.f;
    private float focusY = 0.f;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tune);
        myOnCreate();

        setToolBar(R.drawable.ic_action_tune, R.string.tune, true, true);

        res = getResources();
        packageName = getPackageName();

        final Intent startingIntent = getIntent();
        if (startingIntent != null) {
            final Bundle b = startingIntent.getBundleExtra(Intent.EXTRA_INTENT);
            if (b != null) {
                // idPic is not declared in this class; it travels on to the file name and the
                // finish screen.
                idPic = b.getInt(ARG_ID_PIC);
                path = b.getString(ARG_PATH);
            }
        }

        layoutGuImages = (FrameLayout) findViewById(R.id.layout_gpuimages);
        imagePhoto = (ImageView) findViewById(R.id.image);
        imageFrame = (ImageView) findViewById(R.id.image_frame);
        mGPUImagePhoto = (GPUImageView) findViewById(R.id.gpuimage);
        mGPUImagePhoto.setImage(new File(path));
        btnFrames = (Button) findViewById(R.id.btn_frames);
        btnTextures = (Button) findViewById(R.id.btn_textures);
        btnColours = (Button) findViewById(R.id.btn_colours);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

        // set the RecyclerView layout manager that this adapter uses.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the photo path as well as the activity; taps on effects come back
        // through onClickEffect.
        adapterTune = new AdapterTune(this, path) {

            @Override
            public void onClickEffect(Effect effect, int pos) {
                if (effect.getType().equals(MyConstants.EFFECT_FRAME)) {
                    // The previous frame bitmap is recycled before it is replaced. The new frame
                    // is decoded to fit a rectWidth square.
                    if (imageFrame.getDrawable() != null)
                        ((BitmapDrawable) imageFrame.getDrawable()).getBitmap().recycle();
                    imageFrame.setImageBitmap(MainActivity.decodeBitmapFromResource(res, effect.getImage(), MainActivity.rectWidth, MainActivity.rectWidth));
                    callGarbageCoolector();
                } else if (effect.getType().equals(MyConstants.EFFECT_TEXTURE)) {
                    // A texture filter may hold an input bitmap; it is recycled when present, and
                    // the exception from the cast or the call is ignored for other filter types.
                    // Then the filter itself is destroyed.
                    if (filterTexture != null) {
                        try {
                            ((GPUImageTwoInputFilter) filterTexture).getBitmap().recycle();
                        } catch (Exception e) {
                        }
                        filterTexture.destroy();
                    }
                    // newFilter can return null when a blend filter fails to build; setFilterGroup
                    // leaves out null filters.
                    filterTexture = newFilter(effect.getFilter(), effect.getImage());
                    callGarbageCoolector();
                    setFilterGroup();
                } else if (effect.getType().equals(MyConstants.EFFECT_COLOUR)) {
                    // Colour filters are destroyed without any bitmap recycling, unlike textures.
                    if (filterColour != null)
                        filterColour.destroy();
                    callGarbageCoolector();
                    filterColour = newFilter(effect.getFilter(), effect.getImage());
                    setFilterGroup();
                }
                // Scrolls to the tapped item whatever its type.
                recyclerView.smoothScrollToPosition(pos);
            }
        };

        frames = new ArrayList<>();
        textures = new ArrayList<>();
        colours = new ArrayList<>();

        // The asset file name doubles as the JSON array key, and the type string prefixes the
        // drawable names.
        populateArray("frames", frames, MyConstants.EFFECT_FRAME);
        populateArray("textures", textures, MyConstants.EFFECT_TEXTURE);
        populateArray("colours", colours, MyConstants.EFFECT_COLOUR);

        // Frames is the first list shown, to match the initial tab.
        adapterTune.setEffects(frames);
        recyclerView.setAdapter(adapterTune);
        adapterTune.notifyDataSetChanged();

        // Detects two-finger scaling, for photo zoom
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        // Detects moving, for photo drag all over the screen
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());

        // Touches on the photo go to onTouch, which feeds both gesture detectors.
        mGPUImagePhoto.setOnTouchListener(this);
        mGPUImagePhoto.getGPUImage().setBackgroundColor(0f, 0f, 0f);
        // Until an effect is picked or the photo is touched, no filter group is set, so the photo
        // shows without any filter.
        transformFilter = new GPUImageTransformFilter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the finish screen, this clears the snapshot bitmap that covered the GPU
        // view and hides the loading overlay.
        if(layoutLoading.getVisibility()==View.VISIBLE) {
            imagePhoto.setImageBitmap(null);
            layoutLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBitmap(imageFrame);
        recycleBitmap(imagePhoto);
    }

    /**
     * Button listener
     * @param view
     */
    @Override
    public void onClickNext(View view) {
        callGarbageCoolector();
        // Captures the GPU render with the current filter group, because the GPU view itself may
        // not appear in a saved snapshot of the layout.
        final Bitmap bitmap = mGPUImagePhoto.getGPUImage().getBitmapWithFilterApplied();
        // Saving waits until the snapshot is about to be drawn, so the saved layout contains it.
        // The listener removes itself in finally, so it runs once even when saving throws.
        imagePhoto.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                try {
                    saveImageAndGotoFinish();
                } finally {
                    imagePhoto.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
        // Setting the bitmap triggers the draw that fires the listener above; the listener must
        // already be registered.
        imagePhoto.setImageBitmap(bitmap);
        layoutLoading.setVisibility(View.VISIBLE);
    }

    private void setFilterGroup() {
        // The chain order is texture, then colour, then transform, so the zoom and move act on the
        // already filtered image.
        filterGroup = new GPUImageFilterGroup();
        if (filterTexture != null)
            filterGroup.addFilter(filterTexture);
        if (filterColour != null)
            filterGroup.addFilter(filterColour);
        if (transformFilter != null)
            filterGroup.addFilter(transformFilter);
        mGPUImagePhoto.setFilter(filterGroup);
        mGPUImagePhoto.requestRender();
    }

    private void saveImageAndGotoFinish() {
        final Calendar now = new GregorianCalendar();
        // The name is a fixed prefix plus the id padded to three digits plus the current millis:
        // idPic 7 at 1234 ms gives prefix + "0071234".
        new MainSelfieUs.SaveTask(findViewById(R.id.layout_gpuimages), "cr7selfie_" + getId() + now.getTimeInMillis(), SaveTask.FILES, new MainSelfieUs.OnPictureSavedListener() {
            @Override
            public void onPictureSaved(String path) {
                final Intent intent = new Intent(getString(R.string.app_package) + getString(R.string.ecra_finish));
                final Bundle b = new Bundle();
                b.putInt(ARG_ID_PIC, idPic);
                b.putString(ARG_PATH, path);
                intent.putExtra(Intent.EXTRA_INTENT, b);
                startActivity(intent);
            }
        }).execute();
    }

    private String getId() {
        String idString = String.valueOf(idPic);
        // Pads with leading zeros to three characters: 7 gives "007", 42 gives "042", and 1234
        // stays the same.
        while (idString.length() < 3) {
            idString = "0" + idString;
        }
        return idString;
    }

    private GPUImageFilter newFilter(String filterType, Integer img) {
        // Maps the filter name from the JSON to a filter. The four blend types load the effect
        // image as a second input, the others use fixed settings, and an unknown name gives a
        // plain GPUImageFilter.
        return filterType.equals(MyConstants.OVERLAY) ? createBlendFilter(this, GPUImageOverlayBlendFilter.class, img) :
                filterType.equals(MyConstants.SCREEN) ? createBlendFilter(this, GPUImageScreenBlendFilter.class, img) :
                        filterType.equals(MyConstants.MULTIPLY) ? createBlendFilter(this, GPUImageMultiplyBlendFilter.class, img) :
                                filterType.equals(MyConstants.LIGHTEN) ? createBlendFilter(this, GPUImageLightenBlendFilter.class, img) :
                                        filterType.equals(MyConstants.SEPIA) ? new GPUImageSepiaFilter(2.f) :
                                                filterType.equals(MyConstants.VIGNETTE) ? new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f) :
                                                        filterType.equals(MyConstants.GRAYSCALE) ? new GPUImageGrayscaleFilter() :
                                                                filterType.equals(MyConstants.MONOCHROME) ? new GPUImageMonochromeFilter(1.75f, new float[]{0.6f, 0.45f, 0.3f, 1f}) :
                                                                        filterType.equals(MyConstants.KUWAHARA) ? new GPUImageKuwaharaFilter() :
                                                                        filterType.equals(MyConstants.BOX_BLUR) ? new GPUImageBoxBlurFilter() : new GPUImageFilter();
    }

    private static GPUImageFilter createBlendFilter(Context context, Class<? extends GPUImageTwoInputFilter> filterClass, Integer img) {
        GPUImageTwoInputFilter filter;
        try {
            // newInstance needs a public no-argument constructor; any failure here, including in
            // decoding, returns null.
            filter = filterClass.newInstance();
            filter.setBitmap(MainActivity.decodeBitmapFromResource(context.getResources(), img, MainActivity.rectWidth, MainActivity.rectWidth));
        } catch (Exception e) {
            e.printStackTrace();
            filter = null;
        }
        return filter;
    }

    private void populateArray(String fileName, ArrayList<Effect> array, String type) {
        // The entry at index 0 is always "none", with its own thumb and image.
        final Effect effect = new Effect(type, true); // The first element = none
        effect.setThumb(R.drawable.thumb_none);
        effect.setImage(R.drawable.none);
        array.add(effect);

        JSONObject jObject = null;
        try {
            jObject = new JSONObject(Utils.loadJSONFromAsset(this, fileName));
            final JSONArray jEffects = jObject.getJSONArray(fileName);
            if (jEffects != null)
                for (int i = 0; i < jEffects.length(); i++) {
                    final Effect entry = new Effect(type);
                    Log.d(MyConstants.TAG, "thumb_" + type + jEffects.getJSONObject(i).getInt(MyConstants.ID));
                    // Builds drawable names from the type and the JSON id, e.g. "thumb_" + type +
                    // "3" and type + "3"; getIdentifier returns 0 when no such drawable exists.
                    entry.setThumb(res.getIdentifier("thumb_" + type + jEffects.getJSONObject(i).getInt(MyConstants.ID), "drawable", packageName));
                    entry.setImage(res.getIdentifier(type + jEffects.getJSONObject(i).getInt(MyConstants.ID), "drawable", packageName));
                    entry.setFilter(jEffects.getJSONObject(i).getString(MyConstants.FILTER));
                    array.add(entry);
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On click methods
     * @param view
     */
    public void onClickFrames(View view) {
        setTabButton(btnFrames, orange, InputType.TYPE_CLASS_TEXT);
        setTabButton(btnTextures, white, InputType.TYPE_NULL);
        setTabButton(btnColours, white, InputType.TYPE_NULL);
        updateRecyclerView(frames);
    }

    public void onClickTextures(View view) {
        setTabButton(btnFrames, white, InputType.TYPE_NULL);
        setTabButton(btnTextures, orange, InputType.TYPE_CLASS_TEXT);
        setTabButton(btnColours, white, InputType.TYPE_NULL);
        updateRecyclerView(textures);
    }

    private void updateRecyclerView(ArrayList<Effect> effects) {
        // The same adapter is set again, and the position returned by setEffects is where the list
        // scrolls.
        recyclerView.setAdapter(adapterTune);
        recyclerView.smoothScrollToPosition(adapterTune.setEffects(effects));
        adapterTune.notifyDataSetChanged();
    }

    public void onClickColours(View view) {
        setTabButton(btnFrames, white, InputType.TYPE_NULL);
        setTabButton(btnTextures, white, InputType.TYPE_NULL);
        setTabButton(btnColours, orange, InputType.TYPE_CLASS_TEXT);
        updateRecyclerView(colours);
    }

    /**
     * On Touch Callback
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event before the transform is rebuilt from the updated scale
        // and focus.
        mScaleDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);

        // Transformations matrix values
        final float[] transform = new float[16];
        Matrix.setIdentityM(transform, 0);
        // Maps the focus to a percentage of the span from -rectWidth to rectWidth, e.g. focus 0
        // gives 50 and focus rectWidth gives 100, then passes it to calcRange with bounds of ±1.5
        // times the scale.
        final float x = Filters.calcRange((int) (((focusX + MainActivity.rectWidth) * 100) / (MainActivity.rectWidth * 2)), -1.5f * scaleFactor, 1.5f * scaleFactor);
        final float y = Filters.calcRange((int) (((focusY + MainActivity.rectWidth) * 100) / (MainActivity.rectWidth * 2)), -1.5f * scaleFactor, 1.5f * scaleFactor);

        // y is negated because touch y grows downward while the GL translation's y grows upward.
        // The translate is applied after the scale below, so the offset is not scaled.
        Matrix.translateM(transform, 0, x, -y, 0);
        Matrix.scaleM(transform, 0, scaleFactor, scaleFactor, 1);
        transformFilter.setTransform3D(transform);
        // Every touch event, including move events, rebuilds and re-renders the filter group.
        setFilterGroup();

        return true;
    }

    /**
     * Multi Touch Gestures
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies by the pinch ratio, then clamps: 2.0 × 1.5 = 3.0 becomes 2.5, and 1.0 ×
            // 0.8 becomes 1.
            scaleFactor = scaleFactor * detector.getScaleFactor();
            // Don't let the object get too small or too large.
            scaleFactor = Math.max(Math.min(scaleFactor, 2.5f), 1f);

            return true;
        }
    }
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            // Each move adds the focus change since the last event, so dragging accumulates with
            // no limit.
            focusX += d.x;
            focusY += d.y;

            return true;
        }
    }

}
