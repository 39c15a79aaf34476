/*
 * Counts down six verification-code timers that live in ValiCodeTimeRefr, one step per second, on
 * a Timer started in onCreate. Each tick reads all six counters, logs the login one every fifth
 * value, and decrements any counter above -1 before writing it back; a counter at -1 or below is
 * written back as -1. When all six read -1 after a tick's update, the service stops itself, and
 * onDestroy cancels the timer. The service keeps only per-tick copies, so values written into
 * ValiCodeTimeRefr elsewhere are picked up on the next tick.
 */
package com.zalrevan.ixnovio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalrevan.ixnovio.userclient.common.ValiCodeTimeRefr;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取验证码服务 倒计时
 * @see {@link ValiCodeTimeRefr}
 */
public class ValiCodeService extends Service {

    /**
     * Timer runs the task on its own background thread, not the main thread; it is cancelled and
     * nulled in onDestroy.
     */
    Timer timer = new Timer();

    /**
     * Per-tick copies, reloaded from ValiCodeTimeRefr at the start of every run.
     */
    int timeLogin;
    int timeRegist;
    int timeCertification;
    int timePay;
    int timeCreatPayment;
    int timeManagerPsw;

    TimerTask task = new TimerTask() {
        @Override
        public void run() {

            timeLogin = ValiCodeTimeRefr.getTimeLogin();
            timeRegist = ValiCodeTimeRefr.getTimeRegist();
            timeCertification = ValiCodeTimeRefr.getTimeCertification();
            timePay = ValiCodeTimeRefr.getTimePay();
            timeCreatPayment = ValiCodeTimeRefr.getTimeCreatPayment();
            timeManagerPsw = ValiCodeTimeRefr.getTimeManagerPsw();

            // Logs only multiples of 5, e.g. 60, 55 … 0; -1 % 5 is -1 in Java, so a finished
            // counter is not logged.
            if(timeLogin % 5 == 0){
                System.out.println(getClass().getSimpleName() + ":" +timeLogin);
            }

            // A counter set to 60 goes 59, 58 … 0, -1, reaching -1 after 61 ticks; a value already
            // below -1, e.g. -5, is normalised to -1.
            if(timeLogin>-1){
                timeLogin--;
                ValiCodeTimeRefr.setTimeLogin(timeLogin);
            }else {
                ValiCodeTimeRefr.setTimeLogin(-1);
            }
            if(timeRegist>-1){
                timeRegist--;
                ValiCodeTimeRefr.setTimeRegist(timeRegist);
            }else {
                ValiCodeTimeRefr.setTimeRegist(-1);
            }
            if(timeCertification>-1){
                timeCertification--;
                ValiCodeTimeRefr.setTimeCertification(timeCertification);
            }else {
                ValiCodeTimeRefr.setTimeCertification(-1);
            }
            if(timePay>-1){
                timePay--;
                ValiCodeTimeRefr.setTimePay(timePay);
            }else {
                ValiCodeTimeRefr.setTimePay(-1);
            }
            if(timeCreatPayment>-1){
                timeCreatPayment--;
                ValiCodeTimeRefr.setTimeCreatPayment(timeCreatPayment);
            }else {
                ValiCodeTimeRefr.setTimeCreatPayment(-1);
            }
            if(timeManagerPsw>-1){
                timeManagerPsw--;
                ValiCodeTimeRefr.setTimeManagerPsw(timeManagerPsw);
            }else {
                ValiCodeTimeRefr.setTimeManagerPsw(-1);
            }
            // Checks the values after this tick's update, so the service stops on the tick where
            // the last counter moves from 0 to -1.
            if(timeLogin==-1 && timeRegist==-1 && timeCertification==-1 && timePay==-1 && timeCreatPayment==-1 && timeManagerPsw==-1){
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        // Zero delay runs the first tick immediately on creation, then every 1000 ms.
        timer.schedule(task, 0, 1000);
        System.out.println(getClass().getSimpleName() + ":Create");
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // The service cannot be bound; it only runs while started.
        return null;
    }

    @Override
    public void onDestroy() {
        // cancel stops further ticks; a run already in progress still completes.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        System.out.println(getClass().getSimpleName() + ":Destory");
        super.onDestroy();
    }
}
