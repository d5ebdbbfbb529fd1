/*
 * Lets the user tune exposure, contrast, temperature and saturation of two photos, a puppet photo
 * and the user's. Each photo is held in a Filters object tied to a live GPU preview. The selected
 * tab chooses which Filters the seek bars edit, the option buttons choose which value, and every
 * change re-renders that preview at once. Next re-renders both photos through matching Picasso
 * transformations into helper image views and counts completions in loaded. Once both photos are
 * ready, it saves the combined layout to cache and opens the tune screen with the saved path.
 */
package com.telvofen.cr7selfie.selfieus;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.telvofen.cr7selfie.MainActivity;
import com.telvofen.cr7selfie.R;
import com.telvofen.cr7selfie.common.MyConstants;
import com.telvofen.cr7selfie.common.MySeekBar;
import com.telvofen.cr7selfie.data.Filters;
import com.telvofen.cr7selfie.picasso.transformations.ContrastFilterTransformation;
import com.telvofen.cr7selfie.picasso.transformations.ExposureFilterTransformation;
import com.telvofen.cr7selfie.picasso.transformations.SaturationFilterTransformation;
import com.telvofen.cr7selfie.picasso.transformations.WhiteBalanceFilterTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wow.gpuimage.GPUImageView;

import java.io.File;

public class Adjust extends MainSelfieUs {
    private MySeekBar centerSeekBar;
    private SeekBar seekBar;
    private Button btnPuppetPhoto, btnUserPhoto;
    private ImageButton btnExposure, btnContrast, btnSaturation, btnTemperature;
    private ImageView imageAuxPuppet, imageAuxUser;
    private FrameLayout layoutGuImages;
    private Filters filtersUser, filtersPuppet, selectedFilters;
    private String filterSelected;
    private int loaded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.adjust);

        myOnCreate();

        setToolBar(R.drawable.ic_action_adjust, R.string.adjust, true, true);

        // Empty paths remain if the starting intent carries no bundle.
        String pathPuppet = "";
        String pathUser = "";

        Intent startingIntent = getIntent();
        if(startingIntent != null) {
            // Extras arrive as a bundle under EXTRA_INTENT, the same way saveImageAndGotoTune
            // passes them on.
            Bundle b = startingIntent.getBundleExtra(Intent.EXTRA_INTENT);
            if (b != null) {
                idPic = b.getInt(ARG_ID_PIC);
                pathPuppet = b.getString(ARG_PUPPET);
                pathUser = b.getString(ARG_USER);
            }
        }

        imageAuxUser = (ImageView) findViewById(R.id.image_user);
        imageAuxPuppet = (ImageView) findViewById(R.id.image_puppet);

        layoutGuImages = (FrameLayout) findViewById(R.id.layout_gpuimages);
        centerSeekBar = (MySeekBar) findViewById(R.id.center_seek_bar);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        btnPuppetPhoto = (Button) findViewById(R.id.btn_puppet_photo);
        btnUserPhoto = (Button) findViewById(R.id.btn_user_photo);
        btnExposure = (ImageButton) findViewById(R.id.btn_exposure);
        btnContrast = (ImageButton) findViewById(R.id.btn_contrast);
        btnTemperature = (ImageButton) findViewById(R.id.btn_temperature);
        btnSaturation = (ImageButton) findViewById(R.id.btn_saturation);

        filtersUser = new Filters((GPUImageView) findViewById(R.id.gpuimage_user), pathUser);
        filtersPuppet = new Filters((GPUImageView) findViewById(R.id.gpuimage_puppet), pathPuppet);
        // The puppet tab is edited first.
        selectedFilters = filtersPuppet;

        // The centered bar serves every option except contrast; updateSeekBarProgress shows one
        // bar at a time.
        centerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both bars share this logic: the value goes to the current Filters under the
                // current option, and then only that preview redraws.
                selectedFilters.setProgress(filterSelected, progress);
                selectedFilters.getmGPUImageView().requestRender();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                selectedFilters.setProgress(filterSelected, progress);
                selectedFilters.getmGPUImageView().requestRender();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Runs after the listeners and selectedFilters are in place, because moving a bar to the
        // stored value can fire onProgressChanged.
        onClickOption(btnExposure);

        // Prepares the helper images without saving.
        loadImages(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the screen comes back with the loading layer still visible, the preview margin and
        // the layer are reset so the screen can be used again.
        if(layoutLoading.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layoutGuImages.getLayoutParams();
            p.setMargins(0, 0, 0, 0);
            layoutGuImages.requestLayout();
            layoutLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBitmap(imageAuxPuppet);
        recycleBitmap(imageAuxUser);
    }

    @Override
    public void onClickNext(View v) {
        loadImages(true);
        layoutLoading.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layoutGuImages.getLayoutParams();
        // The live previews are pushed aside by the rectangle width while loading; onResume and a
        // failed render put them back.
        p.setMargins(MainActivity.rectWidth, 0, 0, 0);
        layoutGuImages.requestLayout();
    }

    private void loadImages(final Boolean save) {
        // Each pass restarts the count that saveImageAndGotoTune waits on.
        loaded = 0;
        loadImage(filtersUser, imageAuxUser, save);
        loadImage(filtersPuppet, imageAuxPuppet, save);
    }

    private void loadImage(final Filters filters, ImageView imageView, final Boolean save) {
        // Unchanged values skip rendering and, when saving, count as done at once.
        if(filters.hasChanged()) {
            final File file = new File(filters.getPath());
            // Invalidation drops cached copies of the file so it is decoded again.
            Picasso.with(this).invalidate(file);
            // The four transformations run in the order written: exposure, contrast, white
            // balance, saturation.
            Picasso.with(this).load(file)
                    .noFade()
                    .transform(new ExposureFilterTransformation(this, filters.getExposure()))
                    .transform(new ContrastFilterTransformation(this, filters.getContrast()))
                    .transform(new WhiteBalanceFilterTransformation(this, filters.getTemperature()))
                    .transform(new SaturationFilterTransformation(this, filters.getSaturation()))
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Cleared only on success, so a failed render is retried next time.
                            filters.setChanged(false);
                            if(save) {
                                saveImageAndGotoTune();
                            }
                        }

                        @Override
                        public void onError() {
                            // Nothing is saved: the loading layer goes, so Next can try again.
                            if(save) {
                                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layoutGuImages.getLayoutParams();
                                p.setMargins(0, 0, 0, 0);
                                layoutGuImages.requestLayout();
                                layoutLoading.setVisibility(View.GONE);
                            }
                        }
                    });
        } else {
            if(save) {
                saveImageAndGotoTune();
            }
        }
    }

    /**
     * Each photo calls this once when it is ready, and the second call saves. For example, an
     * unchanged user photo counts 1 at once and a successful puppet render makes 2. If a render
     * fails, the count stops at 1 and nothing is saved.
     */
    private void saveImageAndGotoTune() {
        loaded++;
        if(loaded >= 2) {
            // Saves the images layout view to cache under the name "adjust"; the listener then
            // starts the tune screen with the saved path.
            new MainSelfieUs.SaveTask(findViewById(R.id.layout_images), "adjust", SaveTask.CACHE, new MainSelfieUs.OnPictureSavedListener() {
                @Override
                public void onPictureSaved(String path) {
                    // The action is the app package string followed by the tune screen string.
                    Intent intent = new Intent(getString(R.string.app_package) + getString(R.string.ecra_tune));
                    Bundle b = new Bundle();
                    b.putInt(ARG_ID_PIC, idPic);
                    b.putString(ARG_PATH, path);
                    intent.putExtra(Intent.EXTRA_INTENT, b);
                    startActivity(intent);
                }
            }).execute();
        }
    }

    public void onClickPuppetPhoto(View v) {
        setTabButton(btnPuppetPhoto, orange, InputType.TYPE_CLASS_TEXT);
        setTabButton(btnUserPhoto, white, InputType.TYPE_NULL);

        selectedFilters = filtersPuppet;

        updateSeekBarProgress();

        // Refreshes the helper image of the photo no longer being edited, applying its current
        // values without saving.
        loadImage(filtersUser, imageAuxUser, false);
    }

    public void onClickMyPhoto(View v) {
        setTabButton(btnPuppetPhoto, white, InputType.TYPE_NULL);
        setTabButton(btnUserPhoto, orange, InputType.TYPE_CLASS_TEXT);

        selectedFilters = filtersUser;

        updateSeekBarProgress();

        // Same refresh, here for the puppet photo.
        loadImage(filtersPuppet, imageAuxPuppet, false);
    }

    public void onClickOption(View v) {
        // The button's tag names the option, matching the constants compared below.
        filterSelected = v.getTag().toString();

        updateSeekBarProgress();

        tintButton(btnExposure, filterSelected.equals(MyConstants.EXPOSURE));
        tintButton(btnContrast, filterSelected.equals(MyConstants.CONTRAST));
        tintButton(btnSaturation, filterSelected.equals(MyConstants.SATURATION));
        tintButton(btnTemperature, filterSelected.equals(MyConstants.TEMPERATURE));
    }

    private void tintButton(ImageButton btn, boolean selected) {
        btn.setColorFilter(selected ? orange : white);
    }

    public void onClickReset(View v) {
        // Resets only the selected option of the selected photo.
        selectedFilters.resetFiler(filterSelected);
        updateSeekBarProgress();
        selectedFilters.getmGPUImageView().requestRender();
    }

    /**
     * Contrast uses the plain bar and the other options use the centered one.
     */
    private void updateSeekBarProgress() {
        if (filterSelected.equals(MyConstants.CONTRAST)) {
            seekBar.setProgress(selectedFilters.getProgress(filterSelected));
            centerSeekBar.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
        } else {
            centerSeekBar.setProgress(selectedFilters.getProgress(filterSelected));
            centerSeekBar.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);
        }
    }
}
