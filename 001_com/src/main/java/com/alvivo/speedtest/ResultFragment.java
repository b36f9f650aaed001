/*
 * Shows saved speed-test and video (VQML) results in two tabbed lists, and lets the user delete or
 * export them. When the view is created, readFileThread lists the matching CSV files in
 * ExportFile.getStorage() and parses them with CsvReader on a worker thread. It then posts the
 * parsed items to two ResultListAdapter instances, which draw each ResultItem as a row. Row clicks
 * and the back button are passed to an OnCsvResultEventListener. Export reads the History folder
 * under the app's data directory, takes the first data row of each matching CSV, and writes one
 * combined CSV per kind into the public Downloads folder.
 */
package com.alvivo.speedtest;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alvivo.speedtest.result.ExportFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class ResultFragment extends Fragment {
    final String TAG = "[Debug/Result]";
    /**
     * Filled by the reading thread and then copied into speedTestAdapter by setList. It is cleared
     * at the start of each read, so results are not added twice.
     */
    private ArrayList<ResultItem> speedTestResults = new ArrayList<>();
    private ArrayList<ResultItem> vqmlResults = new ArrayList<>();
    public ListView lvSpeedTestResult,lvVqmlResult;
    private ResultListAdapter speedTestAdapter, vqmlAdapter;
    /**
     * Turns a result's start time, read as epoch milliseconds, into a two-line label: the date,
     * then 24-hour time followed by the AM/PM marker. Locale.US fixes the marker text.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd\nHH:mm aaa", Locale.US);
    /**
     * Worker of the latest readFileThread call, kept so that a call made while it is still alive
     * returns at once.
     */
    private Thread mRefreshThread = null;
    /**
     * Used by both row-click handlers and by the back button without a null check, so it must be
     * set before the user touches the lists.
     */
    private OnCsvResultEventListener listener;

    public void setOnCsvResultEventListener(OnCsvResultEventListener listener) {
        this.listener = listener;
    }

    public ResultFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result, container, false);

        // Speed Test
        lvSpeedTestResult = (ListView)view.findViewById(R.id.lvResult);
        speedTestAdapter = new ResultListAdapter(getContext());
        lvSpeedTestResult.setAdapter(speedTestAdapter);
        // The clicked position indexes straight into the adapter's own copy of the results.
        lvSpeedTestResult.setOnItemClickListener((adapterView, v, i, l) -> listener.onSpeedHistorySelected(speedTestAdapter.getItem(i)));

        // VQML
        lvVqmlResult = (ListView)view.findViewById(R.id.lvVideoResult);
        vqmlAdapter = new ResultListAdapter(getContext());
        lvVqmlResult.setAdapter(vqmlAdapter);
        lvVqmlResult.setOnItemClickListener((adapterView, v, i, l) -> listener.onVideoHistorySelected(vqmlAdapter.getItem(i)));

        LinearLayout layoutSpeedHistory = (LinearLayout) view.findViewById(R.id.layout_speed_history);
        LinearLayout layoutVideoHistory = (LinearLayout) view.findViewById(R.id.layout_video_history);
        LinearLayout tab_speed_history = (LinearLayout) view.findViewById(R.id.btn_speed_history);
        LinearLayout tab_video_history = (LinearLayout) view.findViewById(R.id.btn_video_history);

        ImageView iv_speed_history = (ImageView) view.findViewById(R.id.iv_speed_history);
        ImageView iv_video_history = (ImageView) view.findViewById(R.id.iv_video_history);
        TextView lb_speed_history = (TextView) view.findViewById(R.id.tv_speed_history);
        TextView lb_video_history = (TextView) view.findViewById(R.id.tv_video_history);

        // The speed tab uses the static helper below; the video tab's lambda does the same steps
        // with the roles swapped.
        tab_speed_history.setOnClickListener(v -> showSpeedHistoryTab(layoutSpeedHistory, layoutVideoHistory, iv_speed_history, iv_video_history, lb_speed_history, lb_video_history, tab_speed_history, tab_video_history, v));
        // VQML
        tab_video_history.setOnClickListener((View v) -> {
            layoutSpeedHistory.setVisibility(View.GONE);
            layoutVideoHistory.setVisibility(View.VISIBLE);

            iv_speed_history.setBackgroundResource(R.drawable.speed_gray_s);
            iv_video_history.setBackgroundResource(R.drawable.video_white_s);

            lb_speed_history.setTextColor(Color.rgb(26, 54, 79));
            lb_video_history.setTextColor(Color.rgb(255, 255, 255));

            tab_speed_history.setBackgroundResource(R.drawable.result_navi_left_frame_unselect);
            tab_video_history.setBackgroundResource(R.drawable.result_navi_right_frame_select);
        });

        // After confirmation, this removes every entry that listFiles returns from the storage
        // directory, then empties both lists in place instead of reading the folder again.
        view.findViewById(R.id.iv_trashiv_trash).setOnClickListener((View v) -> {
            AlertDialog.Builder builderDel = new AlertDialog.Builder(getContext());
            builderDel.setTitle("Delete All Result")
                    .setMessage("Are you want delete all the files?")
                    .setPositiveButton("OK", (dialog, which) -> {
                        // listFiles returns null when the storage path is missing or cannot be
                        // read, and the loop below then runs over an empty array.
                        File files[] = ExportFile.getStorage().listFiles();
                        for(File f : files != null ? files : new File[0]){
                            f.delete();
                        }
                        // clear does not notify the ListView by itself, so each clear must be
                        // followed by notifyDataSetChanged, or the old rows stay on screen.
                        speedTestAdapter.clear();
                        speedTestAdapter.notifyDataSetChanged();
                        vqmlAdapter.clear();
                        vqmlAdapter.notifyDataSetChanged();
                    })
                    .setNegativeButton("Cencel", null);
            builderDel.show();
        });

        // After confirmation, both files are written one after the other on the UI thread, and
        // each shows its own toast when it succeeds.
        view.findViewById(R.id.iv_export).setOnClickListener(v -> {
            if(layoutSpeedHistory.getVisibility() == View.GONE){
            }

            AlertDialog.Builder builderExport = new AlertDialog.Builder(getContext());
            builderExport.setTitle("Export")
                    .setMessage("Are you want export all history?")
                    .setPositiveButton("OK", (dialog, which) -> {
                        exportSpeedTestHistory();
                        exportVQMLHistory();
                    })
                    .setNegativeButton("Cencel", null);
            builderExport.show();
        });

        view.findViewById(R.id.iv_back).setOnClickListener((View v) -> {
            listener.onBack();
        });

        // This must run after both list views and adapters are assigned, because the worker checks
        // lvSpeedTestResult and posts to both adapters. The call waits here until reading is done.
        readFileThread();
        return view;
    }

    /**
     * Selects the speed-test tab by showing its list, hiding the video list, and switching icons,
     * label colors and tab frames to the selected and unselected look. Being static, it changes
     * only the views passed to it.
     */
    static void showSpeedHistoryTab(
            LinearLayout layoutSpeedHistory,
            LinearLayout layoutVideoHistory,
            ImageView iv_speed_history,
            ImageView iv_video_history,
            TextView lb_speed_history,
            TextView lb_video_history,
            LinearLayout tab_speed_history,
            LinearLayout tab_video_history,
            View v1) {

            layoutSpeedHistory.setVisibility(View.VISIBLE);
            layoutVideoHistory.setVisibility(View.GONE);

                iv_speed_history.setBackgroundResource(R.drawable.speed_white_s);
                iv_video_history.setBackgroundResource(R.drawable.video_gray_s);

                lb_speed_history.setTextColor(Color.rgb(255, 255, 255));
                lb_video_history.setTextColor(Color.rgb(26, 54, 79));

                tab_speed_history.setBackgroundResource(R.drawable.result_navi_left_frame_select);
                tab_video_history.setBackgroundResource(R.drawable.result_navi_right_frame_unselect);

    }

    /**
     * Backs one result ListView with its own list of ResultItem. It is an inner class so getView
     * can use the fragment's sdf. setList replaces the contents and redraws, while clear leaves
     * the redraw to the caller.
     */
    public class ResultListAdapter extends BaseAdapter {
        private File[] rufs = null;
        private LayoutInflater mInflater;
        private ArrayList<ResultItem> resultList = new ArrayList<ResultItem>();

        public ResultListAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return resultList.size();
        }

        public ResultItem getItem(int position) {
            return resultList.get(position);
        }

        public void clear() {
            resultList.clear();
        }

        /**
         * Copies the items instead of keeping the caller's list, so when the next read clears the
         * fragment's list, the displayed rows stay until setList is called again.
         */
        public void setList(ArrayList<ResultItem> list) {
            resultList.clear();
            resultList.addAll(list);
            notifyDataSetChanged();
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled convertView when the ListView supplies one, otherwise inflates a new
         * row, then fills it from the item at this position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if(view == null){
                view = mInflater.inflate(R.layout.view_result_list_item, parent, false);
            }

            ImageView ivNet = (ImageView) view.findViewById(R.id.ivItemType);
            LinearLayout downloadLayout = (LinearLayout) view.findViewById(R.id.layout_download);
            LinearLayout uploadLayout = (LinearLayout) view.findViewById(R.id.layout_upload);
            LinearLayout mosLayout = (LinearLayout) view.findViewById(R.id.layout_mos);
            TextView tvDate = (TextView) view.findViewById(R.id.tvItemDate);
            TextView tvDl = (TextView) view.findViewById(R.id.tvItemDownload);
            TextView tvUl = (TextView) view.findViewById(R.id.tvItemUpload);
            TextView tvMos = (TextView) view.findViewById(R.id.tvItemMos);

            // A position past the end returns the row without filling it.
            if (resultList.size() > position) {
                try {
                    ResultItem result = resultList.get(position);
                    // Type 0 is drawn as a speed-test row with average download and upload text.
                    // Any other type is drawn as a video row that shows the MOS scores instead.
                    if(result.type == 0){
                        mosLayout.setVisibility(View.GONE);
                        tvDl.setText(result.Avg_DL_Throughput);
                        tvUl.setText(result.Avg_UL_Throughput);
                    }else{

                        downloadLayout.setVisibility(View.GONE);
                        uploadLayout.setVisibility(View.GONE);

                        String myMos = "";
                        // Each score gets two decimals and a trailing space. For example, 3.456
                        // and 4.0 give "3.46 4.00 " in a locale that uses a dot.
                        for (int j = 0; j < result.mosList.size(); j++) {
                            myMos += String.format("%.2f ", result.mosList.get(j));
                        }
                        tvMos.setText(myMos);
                    }

                    // The network name must match exactly; any other value gets the generic mobile
                    // icon. A null mNet makes the string switch throw, and the catch below handles
                    // it, so the date is not set.
                    switch (result.mNet) {
                        case "WIFI":
                            ivNet.setImageResource(R.drawable.ic_wifi);
                            break;
                        case "LTE":
                            ivNet.setImageResource(R.drawable.ic_4g);
                            break;
                        case "NR":
                            ivNet.setImageResource(R.drawable.ic_5g);
                            break;
                        case "WCDMA":
                            ivNet.setImageResource(R.drawable.ic_3g);
                            break;
                        default:
                            ivNet.setImageResource(R.drawable.ic_mobile_network);
                            break;
                    }
                    // Start_Date must be epoch milliseconds as text. A null or non-numeric value
                    // makes parseLong throw, and the catch only prints the exception.
                    tvDate.setText(sdf.format(Long.parseLong(result.Start_Date)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return view;
        }

        private boolean isUploaded(String name) {
            if (rufs != null && rufs.length != 0) {
                for (File f : rufs) {
                    if (f.getName().equals(name)) {
                        return false;
                    }
                }
            }

            return true;
        }

    }

    private String copyFileToInternalStorage(Uri uri, String newDirName) {
        Uri returnUri = uri;

        Cursor returnCursor = getContext().getContentResolver().query(returnUri, new String[]{
                OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE
        }, null, null, null);


        /*
         * Get the column indexes of the data in the Cursor,
         * move to the first row in the Cursor and read the name and size.
         * */
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        String name = (returnCursor.getString(nameIndex));
        String size = (Long.toString(returnCursor.getLong(sizeIndex)));

        File output;
        if (!newDirName.equals("")) {
            File dir = new File(getContext().getFilesDir() + "/" + newDirName);
            if (!dir.exists()) {
                dir.mkdir();
            }
            output = new File(getContext().getFilesDir() + "/" + newDirName + "/" + name);
        } else {
            output = new File(getContext().getFilesDir() + "/" + name);
        }
        try {
            InputStream inputStream = getContext().getContentResolver().openInputStream(uri);
            FileOutputStream outputStream = new FileOutputStream(output);
            int read = 0;
            int bufferSize = 1024;
            byte[] buffers = new byte[bufferSize];
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }

            inputStream.close();
            outputStream.close();

        } catch (Exception e) {

            Log.e("Exception", e.getMessage());
        }

        return output.getPath();
    }

    /**
     * Writes one CSV into the public Downloads folder, named with the current time down to the
     * second. Two exports within the same second write to the same file name.
     */
    private void exportSpeedTestHistory(){
        File exportDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!exportDir.exists())
        {
            exportDir.mkdirs();
        }

        SimpleDateFormat ft = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        File file = new File(exportDir, "Exampleco_SpeedTest_" + ft.format(new Date()) + ".csv");
        try
        {
            FileOutputStream fos = new FileOutputStream(file);
            PrintWriter pw = new PrintWriter(fos);

            StringBuilder head = new StringBuilder();
            String[] title = {"Date","Network Type","Operator","Result","Lat","Lon","Download Speed","Upload Speed","RTT","Jitter","Loss","Server Location","Server Name"};
            // Every title is followed by a comma, so the header, like each data row, ends with a
            // trailing comma.
            for(int i = 0; i < title.length; i++) {
                head.append(title[i] + ",");
            }
            pw.println(head);

            // Sources are files in the History folder under the app's data directory whose names
            // end in .csv and contain SpeedTest.
            File[] files = new File(getContext().getApplicationInfo().dataDir + "/History").listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".csv") && name.contains("SpeedTest");
                }
            });
            if (files != null) {
                // Sorted newest first by lastModified, so the exported rows run from newest to
                // oldest. A missing or unreadable folder gives null, which is treated as having no
                // files.
                Arrays.sort(files, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
            } else {
                files = new File[0];
            }

            for(File export : files){
                BufferedReader fromFile = new BufferedReader(new InputStreamReader(new FileInputStream(export)));
                String[] content;
                // Skips the header, so only the first data row of each source file is exported.
                fromFile.readLine();
                // readLine returns null for a file with no data row; such files, and rows with
                // too few columns, are skipped.
                String line = fromFile.readLine();
                if (line == null) continue;
                // The -1 limit keeps trailing empty fields. For example, "a,b,," splits into 4
                // fields instead of 2, so empty trailing values still count toward the column
                // check.
                content = line.split(",", -1);
                // Index 15 is the highest column read, so a row needs at least 16 fields.
                if (content.length < 16) continue;
                // Reorders the source columns to match the header: 0, 5, 6, 4, 1, 2, 9, 11, 13,
                // 14, 15, 7, 8.
                pw.println(
                        content[0] + "," +          // Date
                        content[5] + "," +          // Network Type
                        content[6] + "," +          // Operator
                        content[4] + "," +          // Result
                        content[1] + "," +          // Lat
                        content[2] + "," +          // Lon
                        content[9] + "," +          // Download Speed
                        content[11] + "," +         // Upload Speed
                        content[13] + "," +         // RTT
                        content[14] + "," +         // Jitter
                        content[15] + "," +         // Loss
                        content[7] + "," +          // Server Location
                        content[8] + ","            // Server Name
                );
            }
            // The PrintWriter is flushed and closed before its underlying stream, so every
            // buffered row reaches the file.
            pw.flush();
            pw.close();
            fos.close();

            // Registers the new file with the media scanner so it shows up to other apps; the
            // callback only logs the path and URI.
            MediaScannerConnection.scanFile(getContext(),
                    new String[] { file.toString() }, null,
                    (path, uri) -> {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    });

        } catch (FileNotFoundException e) {
            // Raised when the output file or any source file cannot be opened; the method returns
            // without a toast.
            e.printStackTrace();
            Log.i(TAG, "******* File not found. Did you" +
                    " add a WRITE_EXTERNAL_STORAGE permission to the   manifest?");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // The toast is shown only when writing succeeded.
        Toast.makeText(getContext(), "Export history done.\n" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Same flow as exportSpeedTestHistory, using VQML source files, a different file name prefix
     * and the video columns.
     */
    private void exportVQMLHistory(){
        File exportDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!exportDir.exists())
        {
            exportDir.mkdirs();
        }

        SimpleDateFormat ft = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        File file = new File(exportDir, "Exampleco_Video_" + ft.format(new Date()) + ".csv");
        try
        {
            FileOutputStream fos = new FileOutputStream(file);
            PrintWriter pw = new PrintWriter(fos);

            StringBuilder head = new StringBuilder();
            String[] title = {"Date","Network Type","Operator","Result","Lat","Lon","MOS Scores"};
            for(int i = 0; i < title.length; i++) {
                head.append(title[i] + ",");
            }
            pw.println(head);

            File[] files = new File(getContext().getApplicationInfo().dataDir + "/History").listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".csv") && name.contains("VQML");
                }
            });
            if (files != null) {
                Arrays.sort(files, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
            } else {
                files = new File[0];
            }

            for(File export : files){
                BufferedReader fromFile = new BufferedReader(new InputStreamReader(new FileInputStream(export)));
                String[] content;
                fromFile.readLine();
                String line = fromFile.readLine();
                if (line == null) continue;
                content = line.split(",", -1);
                // Index 7 is the highest column read, so a row needs at least 8 fields.
                if (content.length < 8) continue;
                // The MOS field stores scores separated by '#', which become spaces here. For
                // example, "3.1#4.2" becomes "3.1 4.2".
                pw.println(
                        content[0] + "," +          // Date
                        content[5] + "," +          // Network Type
                        content[6] + "," +          // Operator
                        content[4] + "," +          // Result
                        content[1] + "," +          // Lat
                        content[2] + "," +          // Lon
                        content[7].replaceAll("#"," ") + ","         // MOS
                );
            }
            pw.flush();
            pw.close();
            fos.close();

            MediaScannerConnection.scanFile(getContext(),
                    new String[] { file.toString() }, null,
                    (path, uri) -> {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    });

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i(TAG, "******* File not found. Did you" +
                    " add a WRITE_EXTERNAL_STORAGE permission to the   manifest?");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Toast.makeText(getContext(), "Export history done.\n" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads on a new thread and then joins it, so the caller waits until parsing ends. The adapter
     * updates are posted, so they run on the UI thread only after the caller returns.
     */
    public void readFileThread() {
        if (mRefreshThread != null && mRefreshThread.isAlive()) {
            return;
        }

        mRefreshThread = new Thread(() -> {
            // Before onCreateView assigns the list views, nothing is read.
            if (lvSpeedTestResult != null) {
                final File storage = ExportFile.getStorage();
                //Speed Test *.csv
                File[] files = storage.listFiles((File dir, String name) -> (name.endsWith(".csv") && name.contains("SpeedTest")));
                // A null listing means the storage folder is missing or unreadable; in that case
                // the speed list keeps its previous contents.
                if (files != null) {
                    Arrays.sort(files, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
                    Log.d(TAG, "file check");

                    CsvReader cr = new CsvReader();
                    speedTestResults.clear();
                    for (int i = 0; i < files.length; i++) {
                        // Skips directories that happen to match the name filter.
                        if (files[i].exists() && !files[i].isDirectory()) {
                            speedTestResults.addAll(cr.readSpeedTest(files[i].getName()));
                            Log.d("[Debug/ReadFile]", " file Name : "+ files[i].getName());
                        }
                    }
                    // Speed Test
                    lvSpeedTestResult.post(() -> speedTestAdapter.setList(speedTestResults));
                }

                //VQML *.csv
                files = storage.listFiles((File dir, String name) -> (name.endsWith(".csv") && name.contains("VQML")));
                if (files != null) {
                    Arrays.sort(files, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
                    Log.d(TAG, "file check");

                    CsvReader cr = new CsvReader();
                    vqmlResults.clear();
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].exists() && !files[i].isDirectory()) {
                            vqmlResults.addAll(cr.readVQML(files[i].getName()));
                        }
                    }

                    // Same hand-off to the UI thread as for the speed list.
                    lvVqmlResult.post(() -> vqmlAdapter.setList(vqmlResults));
                }
            }
        });
        mRefreshThread.start();

        try {
            mRefreshThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Callbacks from this fragment to its host: a row selected in either list, and the back
     * button.
     */
    public interface OnCsvResultEventListener {
        void onSpeedHistorySelected(ResultItem item);
        void onVideoHistorySelected(ResultItem item);
        void onBack();
    }
}
