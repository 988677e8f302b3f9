/*
 * Keeps a push component alive through the job framework. On creation it asks LbPushInterface to
 * keep alive, passing false. When it is started with an Intent, it hands its own instance back
 * through the Messenger in the "messenger" extra. Its job callbacks only log. scheduleJob passes a
 * caller-built JobInfo to the system JobScheduler.
 */
package com.lb.lbpushsdk.deamon;

import app.push.LbPushInterface;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class KeepService extends JobService {

    @Override
    public void onCreate() {
        super.onCreate();
        LbPushInterface.getInstance().keepAlive(getApplicationContext(),false);
        Log.i("KeepService","Service created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("KeepService","Service destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
            Messenger m = (Messenger)intent.getParcelableExtra("messenger");
            Message msg = Message.obtain();
            // The receiving Handler must match on what 14; obj carries this service instance
            // itself.
            msg.what = 14;
            msg.obj = this;
            try{
                m.send(msg);
            }catch (RemoteException e){
                Log.e("KeepService", "Error passing service object back to activity.");
            }
        }
        // NOT_STICKY: if the system kills the process, the service is not recreated unless new
        // start requests are pending.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.i("KeepService","on start job: " + jobParameters.getJobId());
        // Returning true marks the job as still running, and this class never calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.i("KeepService","on stop job: " + jobParameters.getJobId());
        // Returning true asks the scheduler to reschedule the job after it is stopped.
        return true;
    }

    public void scheduleJob(JobInfo jobInfo){
        Log.d("KeepService","Scheduling job");
        JobScheduler tm = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        tm.schedule(jobInfo);
    }
}
