/*
 * Compresses a list of image files off the main thread and hands the results to a callback.
 * CompressPhoto builds and runs a CompressTask. The task shows the shared APIRequestCounter first,
 * then runs Function.compressImage on each file's path and name in the background. When the work
 * ends it closes the counter and passes the collected fileList to CompressCallBack.success on the
 * main thread.
 */
package com.zalrevan.ixnovio.userclient.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.volley_net.APIRequestCounter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class CompressPhotoUtils {

    private CompressTask task;
    /**
     * Filled in doInBackground and handed to the callback as it stands. A file whose compression
     * throws FileNotFoundException is skipped, so the list can be shorter than the input.
     */
    private List<File> fileList=new ArrayList<>();
    /**
     * Assigned in the CompressTask constructor and used again in onPreExecute and onPostExecute.
     */
    private APIRequestCounter progressDialog;

    public void CompressPhoto(Context context, List<File> list, CompressCallBack callBack){
        task = new CompressTask(context,list,callBack);
        task.execute();
    }

    class CompressTask extends AsyncTask<Void,Integer,Integer>{

        private Context context;
        private List<File> list;
        private CompressCallBack callBack;

        CompressTask(Context context, List<File> list,CompressCallBack callBack){
            this.context = context;
            this.list = list;
            this.callBack = callBack;
            progressDialog = APIRequestCounter.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.onExcute();
            progressDialog.setCancelable(false);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            for (int i = 0; i < list.size(); i++) {
                try {
                    // Files are compressed one by one in input order, so fileList keeps that order
                    // minus any skipped files.
                    fileList.add(Function.compressImage(list.get(i).getPath(), list.get(i).getName()));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Integer integer) {
            progressDialog.onPostResult();
            // Runs on the main thread after the counter is closed.
            callBack.success(fileList);
        }
    }

    public interface CompressCallBack{
        void success(List<File> list);
    }

}
