package com.prinevia.dangerzone;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.prinevia.DangerZoneRequestTask;
import com.prinevia.zdetection.api.v1.dangerzone.DangerZoneController;
import com.prinevia.zdetection.api.v1.dangerzone.DangerZoneLocation;
import com.prinevia.zdetection.api.v1.dangerzone.DangerZoneRequestListener;

/**
 * Runs region requests for danger zone points, keeping at most one request task of its own
 * running.
 */
public class DangerZoneManager implements DangerZoneController {

    public Context context;
    public DangerZoneRequestTask task;

    /**
     * Constructor of the DangerZoneManager
     * @param context context used to read the danger zone preferences
     */
    public DangerZoneManager(Context context) {
        this.context = context;
    }

    /**
     * This method allows you to get the points by bounds
     * @param dangerZoneLocation1 Danger zone location 1
     * @param dangerZoneLocation2 Danger zone location 2
     * @param dangerZoneRequestListener Danger zone request listener to receive the results
     */
    @Override
    public void getPointsByBounds(DangerZoneLocation dangerZoneLocation1, DangerZoneLocation dangerZoneLocation2, DangerZoneRequestListener dangerZoneRequestListener) {
        // Held so that cancelling the previous task and storing its replacement happen together
        // when calls overlap.
        synchronized (this) {
            //cancel previous task
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                // Passing true lets AsyncTask interrupt a running background thread. A cancelled
                // task reports through onCancelled rather than onPostExecute.
                task.cancel(true);
            }

            SharedPreferences sharedPreferences = context.getSharedPreferences("dangerzone_pref", Context.MODE_PRIVATE);
            // With no saved mode, "paranoid" is used. A stored value fromString doesn't recognize
            // becomes NORMAL.
            String filterTypeString = sharedPreferences.getString("filter_mode", "paranoid");

            // A new task is built on every call because an AsyncTask instance can be executed only
            // once.
            task = new DangerZoneRequestTask(DangerZoneRequestListener.DZ_REQUEST_TYPE.REGION, DangerZoneFilterMode.fromString(filterTypeString), dangerZoneRequestListener);
            task.location1 = dangerZoneLocation1;
            task.location2 = dangerZoneLocation2;
            task.execute();
        }
    }

}
