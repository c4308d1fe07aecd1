/*
 * Obtains network time over NTP and keeps it in shared preferences under one key. create tries the
 * servers in order through syncNtpTime and emits the first answer, brought up to date with the
 * monotonic clock; if all fail it emits an error, which createFailure turns into -1. updateNetTime
 * then saves the network time or, on -1, the later of the saved value and the device clock, and
 * runs the completion callback. prefs must be set on the shared instance before the preference
 * methods run.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.SharedPreferences;
import android.os.SystemClock;

import com.billing.pay.BillingPayManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class NtpTimeSync {

  /**
   * Tried in this order; the first server that answers wins.
   */
  public static String[] ntpServers = new String[]{
      "time.windows.com",
      "cn.pool.ntp.org",
      "cn.ntp.org.cn",
      "sg.pool.ntp.org",
      "ntp1.aliyun.com",
      "ntp2.aliyun.com",
      "ntp3.aliyun.com",
      "ntp4.aliyun.com"
  };

  /**
   * Created on first getInstance call.
   */
  public static NtpTimeSync instance;

  public SharedPreferences prefs = null;

  public synchronized Long getNetTime() {
    // Falls back to the device clock when nothing has been saved yet.
    return prefs.getLong("netTime", System.currentTimeMillis());
  }

  public synchronized void saveNetTime(long netTime) {
    prefs.edit().putLong("netTime", netTime).apply();
  }

  // Tries each server in turn and emits the network time of the first one that answers.
  public static void create(ObservableEmitter<Long> emitter) {
    String msg = "start request time = " + Thread.currentThread();
    for (int i = 0; i < ntpServers.length; i++) {
      NtpResult timeInfo = syncNtpTime(ntpServers[i]);
      if (timeInfo != null) {
        // Adds the time elapsed since the reply arrived. Example: ntpTime 1,000,000 taken at tick
        // 50,000, now tick 52,000, gives 1,002,000.
        Long netTime = timeInfo.ntpTime + SystemClock.elapsedRealtime() - timeInfo.ntpTimeReference;
        ObservableEmitter<Long> createEmitter = emitter;
        if (createEmitter == null) {
          throw null;
        }
        if (netTime == null) {
          createEmitter.onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
        } else if (!createEmitter.isDisposed()) {
          createEmitter.onNext(netTime);
        }
        break;
      } else {
        // An error is emitted only after the last server fails.
        if (i == ntpServers.length - 1)
          emitter.onError(new Throwable("get ntp time error"));
      }
    }
  }

  /**
   * Ignores the error and always emits -1, which updateNetTime treats as failure.
   */
  public static ObservableSource<Long> createFailure(Throwable throwable) {
    Long value = -1L;
    return Observable.just(value);
  }

  public static NtpTimeSync getInstance() {
    if (instance == null) {
      instance = new NtpTimeSync();
    }
    return instance;
  }

  public static void updateNetTime(BillingPayManager.CompletionCallback completionCallback, Long aLong) {

    // On failure the later of the stored time and the device clock is saved, so the stored value
    // never decreases. Example: stored 2000, device 1500 saves 2000.
    if (aLong == -1) {
      Long localTime = getInstance().getNetTime();
      long currentTime = System.currentTimeMillis();
      long max = Math.max(localTime, currentTime);
      String msg = "request time failed localTime = " + localTime + "  currentTime = " + currentTime + " max = " + max;
      getInstance().saveNetTime(max);
    } else {
      String msg = "request netTime = " + aLong;
      getInstance().saveNetTime(aLong);
    }
    if (completionCallback != null) {
      completionCallback.onComplete();
    }
  }

  /**
   * Sends one request and waits up to 1.5 seconds for one reply; any exception, including one
   * raised while validating the reply, yields null, and the socket is closed in every case.
   */
  private static NtpResult syncNtpTime(String host) {
    NtpResult timeInfo = new NtpResult();
    boolean flag = true;
    DatagramSocket socket = null;
    try {
      InetAddress ntpServerAddress = InetAddress.getByName(host);
      socket = new DatagramSocket();
      socket.setSoTimeout(1500);

      // An NTP packet is 48 bytes, sent to the standard NTP port 123; the first byte sets the
      // client request header.
      byte[] buf = new byte[48];
      DatagramPacket request = new DatagramPacket(buf, buf.length, ntpServerAddress, 123);

      buf[0] = 0x1B;
      long requestTime = System.currentTimeMillis();
      long requestTicks = SystemClock.elapsedRealtime();
      // The transmit field at offset 40 carries the local send time, which the server echoes back
      // as the originate time at offset 24.
      timeInfo.writeTimeStamp(buf, 40, requestTime);
      socket.send(request);

      DatagramPacket response = new DatagramPacket(buf, buf.length);
      socket.receive(response);
      long responseTicks = SystemClock.elapsedRealtime();

      // Arrival time is the send time plus elapsed monotonic ticks, so a wall-clock change during
      // the exchange does not skew it.
      long responseTime = requestTime + (responseTicks - requestTicks);
      byte leap = (byte) ((buf[0] >> 6) & 0x3);
      byte mode = (byte) (buf[0] & 0x7);
      int stratum = buf[1] & 0xff;
      long originateTime = timeInfo.readTimeStamp(buf, 24);
      long receiveTime = timeInfo.readTimeStamp(buf, 32);
      long transmitTime = timeInfo.readTimeStamp(buf, 40);

      NtpResult.checkValidServerReply(leap, mode, stratum, transmitTime);
      // Example: originate 1000, receive 1600, transmit 1610, arrival 1210 gives (600 + 400) / 2 =
      // 500.
      long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;

      ntpServerAddress.toString();
      // Stores the corrected time at arrival with the tick count then, so create can add the ticks
      // elapsed since.
      timeInfo.ntpTime = responseTime + clockOffset;
      timeInfo.ntpTimeReference = responseTicks;

    } catch (Exception e) {
      e.getMessage();
      flag = false;
    } finally {
      if (socket != null)
        socket.close();
    }
    return flag ? timeInfo : null;
  }

}
