/*
 * Binds a list of local image files as status items, each with buttons to view, share, share to
 * WhatsApp or save. Saving copies the file into an Images folder named after the app under
 * external storage, and then sends media-scan broadcasts so the copy shows up in media listings.
 * Save and share read the file path from the ImageModel at the bound position, and save runs
 * createNewFile, then copyStatusIntoFile, then reScanSdCard. The context must be an Activity
 * because bindView casts it.
 */
package com.velletix.alamdarvideostatus.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.velletix.alamdarvideostatus.Activity.BaseActivity;
import com.velletix.alamdarvideostatus.Activity.DisplayActivity;
import com.velletix.alamdarvideostatus.Model.ImageModel;
import com.velletix.alamdarvideostatus.R;
import com.velletix.alamdarvideostatus.Utiltities.CustomToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    public ArrayList<ImageModel> mImageResponsesList;
    public Context mContext;
    private File mRoot;




    public ImageAdapter(Context aContext, ArrayList<ImageModel> aImageResponses) {
        mContext=aContext;
        mImageResponsesList = aImageResponses;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_status, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        // The play overlay is hidden on every bind, because these items are still images.
        viewHolder.mIStatusIvPlay.setVisibility(View.GONE);
        viewHolder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mImageResponsesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView mIStatusIvLogo,mIStatusIvShare,mIStatusIvWhatsapp,mIStatusIvSave,mIStatusIvPlay;

        ViewHolder(View itemView) {
            super(itemView);
            mIStatusIvLogo=itemView.findViewById(R.id.iStatus_ivLogo);
            mIStatusIvShare=itemView.findViewById(R.id.iStatus_ivShare);
            mIStatusIvWhatsapp=itemView.findViewById(R.id.iStatus_ivWhatsapp);
            mIStatusIvSave=itemView.findViewById(R.id.iStatus_ivSave);
            mIStatusIvPlay=itemView.findViewById(R.id.iStatus_ivPlay);
        }

        void bindView(final int aPosition){
            // The cast means mContext must be an Activity. The stored path is handed as-is to
            // BaseActivity.loadImage.
            BaseActivity.loadImage((Activity) mContext, mIStatusIvLogo,
                    mImageResponsesList.get(aPosition).getImagePath());

            mIStatusIvWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAppInstalled(mContext,"com.whatsapp")){
                        File imageFile =new File(mImageResponsesList.get(aPosition).getImagePath());
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.setPackage("com.whatsapp");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                        mContext.startActivity(Intent.createChooser(share, "Share Video..."));

                    }else {
                        ((BaseActivity) mContext).showToast(mContext.getResources().getString(R.string.error_network_no_internet));
                    }
                }
            });

            mIStatusIvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Despite its name, fileName holds the full source path, which createNewFile
                    // both copies from and trims to get the saved name.
                    String fileName = mImageResponsesList.get(aPosition).getImagePath();
                    String mPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+mContext.getResources().getString(R.string.app_name)+"/Images/";
                    File file=new File(mPath);
                    // Creates the folder when it is missing. If mkdirs fails, nothing is copied
                    // and no message is shown.
                    if (!file.isDirectory() && !file.exists()) {
                        boolean mkdir = file.mkdirs();
                        if (mkdir){
                            createNewFile(mPath, fileName);
                        }
                    } else {
                        createNewFile(mPath, fileName);
                    }
                }
            });

            mIStatusIvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File imageFile =new File(mImageResponsesList.get(aPosition).getImagePath());
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                    mContext.startActivity(Intent.createChooser(share, "Share Video..."));
                }
            });

            // Passes the whole ImageModel as the "images" extra for DisplayActivity to read.
            mIStatusIvLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, DisplayActivity.class);
                    i.putExtra("images",mImageResponsesList.get(aPosition));
                    mContext.startActivity(i);

                }
            });

        }
    }

    /**
     * Scans one file through a MediaScannerConnection. The constructor connects,
     * onMediaScannerConnected then requests the scan, and onScanCompleted disconnects, so each
     * instance serves a single file and then releases its connection.
     */
    public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection mMs;
        private File mFile;

        public SingleMediaScanner(Context aContext, File aFileDir) {
            mFile = aFileDir;
            mMs = new MediaScannerConnection(aContext, this);
            mMs.connect();
        }

        public void onMediaScannerConnected() {
            mMs.scanFile(mFile.getAbsolutePath(), null);
        }

        public void onScanCompleted(String path, Uri uri) {
            mMs.disconnect();
        }

    }

    /**
     * Returns true when PackageManager has application info for the package name given as uri, and
     * false when it throws NameNotFoundException.
     */
    public static boolean isAppInstalled(Context context,String uri) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The saved name is the source path with its first 45 characters removed. A 60-character path
     * keeps its last 15 characters, and a path shorter than 45 makes substring throw. An existing
     * destination only triggers a toast, but the scan broadcasts below run in both cases.
     */
    private void createNewFile(String destFolder, String srcFile){
        String fileName = srcFile.substring(45, srcFile.length());
        String destinationFile = destFolder + fileName;
        File destFile = new File(destinationFile);

        // The destination is created empty first, and the copy runs only if createNewFile reports
        // that it made a new file.
        if (!destFile.isFile() && !destFile.exists()) {
            Log.i("File Status", "Doesnt exist");
            try {
                if (destFile.createNewFile()) {
                    Log.i("File Status", "File Created");
                    copyStatusIntoFile(destinationFile, srcFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            showToast("File Already Exists, Status Saved");
            Log.i("File Status", "File already exists");
        }
        mRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"/"+mContext.getResources().getString(R.string.app_name));
        // On KitKat and later, the saved file is scanned through SingleMediaScanner and a scan is
        // also broadcast for the folder. Older versions broadcast ACTION_MEDIA_MOUNTED for the
        // folder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final File file = new File(destFolder, srcFile.substring(45, srcFile.length()));
            new SingleMediaScanner(mContext.getApplicationContext(), file);
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + destFolder)));
        } else {
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + destFolder)));
        }
    }


    /**
     * Copies the whole source into the destination, starting at position 0. A result of zero
     * bytes, as with an empty source, only logs "Cant copy" and shows no toast. A failed copy
     * removes the destination again, so a later save does not find it and say it is saved.
     */
    private void copyStatusIntoFile(String destinationPath, String sourcePath){
        try {
            FileChannel src = new FileInputStream(new File(sourcePath)).getChannel();
            FileChannel dest = new FileOutputStream(new File(destinationPath)).getChannel();
            long copiedInByteCount = dest.transferFrom(src, 0, src.size());
            src.close();
            dest.close();
            if (copiedInByteCount > 0){
                Log.i("Copy Status: ", "Copied");
                showToast("Status Saved");
                reScanSdCard();
            }else {
                Log.i("Copy Status: ", "Cant copy");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            new File(destinationPath).delete();
        } catch (IOException e) {
            e.printStackTrace();
            new File(destinationPath).delete();
        }
    }

    /**
     * The scan covers the entire external storage root, not just the saved file.
     */
    private void reScanSdCard(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+Environment.getExternalStorageDirectory()));
            mContext.sendBroadcast(intent);
        }else {
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Shows aMsg in a short CustomToast. Save results are reported to the user through this
     * method.
     */
    public void showToast(String aMsg){
        CustomToast toast = new CustomToast(mContext);
        toast.setCustomView(aMsg);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }


}
