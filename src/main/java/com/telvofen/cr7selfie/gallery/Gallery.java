/*
 * Collects every file under the app's private cr7selfie folder into pics and shows them in a grid,
 * and a tap sends the whole list and the tapped position to the detail screen. When that screen
 * reports a delete, onActivityResult drops the same path from pics and refreshes the grid. Once
 * nothing is left, it shows the empty-state layout.
 */
package com.telvofen.cr7selfie.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telvofen.cr7selfie.MainActivity;
import com.telvofen.cr7selfie.R;

import java.io.File;
import java.util.ArrayList;

public class Gallery extends MainActivity {

    /**
     * Request code for the detail screen; onActivityResult acts only on results carrying it.
     */
    private static final int DETAILS = 45855;

    private ArrayList<String> pics;
    private AdapterGallery adapterGallery;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);

        setToolBar(R.drawable.ic_action_gallery, R.string.gallery, false);

        pics = new ArrayList<String>();

        File cr7selfieFolder = new File(
                getFilesDir().getAbsolutePath() + File.separator + "cr7selfie" + File.separator);
        getAllFiles(cr7selfieFolder, pics);

        // With no pictures, no adapter is set and adapterGallery stays null; the delete loop in
        // onActivityResult then has nothing to iterate, so it never reaches it.
        if (pics != null && pics.size() > 0) {
            GridView gridview = (GridView) findViewById(R.id.gridview);
            adapterGallery = new AdapterGallery(this, pics);
            gridview.setAdapter(adapterGallery);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    Intent galleryDetails = new Intent(getString(R.string.app_package) +
                        getString(R.string.ecra_gallery_details));

                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList(GalleryDetails.ARG_PICS, pics);
                    bundle.putInt(GalleryDetails.ARG_POSITION, position);

                    galleryDetails.putExtra(Intent.EXTRA_INTENT, bundle);
                    startActivityForResult(galleryDetails, DETAILS);
                }
            });
        } else {
            findViewById(R.id.layout_no_results).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // GalleryDetails returns RESULT_OK only after a delete, with the deleted path under
        // ARG_PATH.
        if (requestCode == DETAILS && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getBundleExtra(Intent.EXTRA_INTENT);

            if (bundle != null) {
                // Delete pic
                String path = bundle.getString(ARG_PATH);
                // Only the first matching path is removed; the break is required because
                // continuing a for-each over an ArrayList after remove throws
                // ConcurrentModificationException.
                for (String pic : pics){
                    if (pic.equals(path)){
                        pics.remove(pic);
                        adapterGallery.notifyDataSetChanged();

                        // No results
                        if (pics.size() == 0) {
                            findViewById(R.id.layout_no_results).setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Get all files of a folder (recursive)
     */
    protected void getAllFiles(File parentDir, ArrayList<String> list) {
        // listFiles gives null for a missing folder or a non-directory, which then adds nothing.
        // Files are appended depth-first in listFiles order, and the list is not cleared first.
        if (parentDir.listFiles() != null) {
            File[] files = parentDir.listFiles();

            for (File file : files) {
                if (file.isDirectory()) {
                    getAllFiles(file, list);
                } else {
                    list.add(file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Reads the three characters after the first underscore in path as a number: for
     * "/d/p_042.jpg", indexOf gives 4, substring(5, 8) is "042", so 42. Non-digits or a too-short
     * tail throw inside the try and leave 0.
     */
    protected int getIdPic(String path) {

        int indexInitNumeric = path.indexOf("_") + 1;
        int indexFinalNumeric = indexInitNumeric + 3; // Max number of digits of the id

        int id = 0;
        try {
            String numeric = path.substring(indexInitNumeric, indexFinalNumeric);
            id = Integer.valueOf(numeric);
        } catch (Exception e) {}

        return id;
    }
}
