package com.igexin.b.a.b.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.igexin.push.core.e_2;

import java.net.Socket;

class i extends Handler {

    final d a;

    public i(d connection) {
        super(Looper.getMainLooper());
        a = connection;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            switch (message.what) {
                case 0:
                    if (!a.j())
                        a.e();
                    return;
                case 2:
                    d.access$6600(a, (Socket) message.obj);
                    return;
                case 3:
                    if (a.i())
                        break;
                    return;
                case 4:
                    a.k();
                    if (a.j == null && a.i == null && a.h == null) {
                        e_2.a().h().f(false);
                        return;
                    } else if (a.i()) {
                        break;
                    } else {
                        a.f();
                        return;
                    }

                case 5:
                    if (a.i()) {
                        com.igexin.b.a.c.b.a("S-SM|tcp already close reconnect immediately");
                        e_2.a().h().f(((Boolean) message.obj).booleanValue());
                        return;
                    } else {
                        com.igexin.b.a.c.b.a("S-SM|reconnect will run after close");
                        a.f();
                        return;
                    }
                case 1:
                    a.k = false;
                    return;
                default:
                    return;
            }

            a.g();
            return;
        } catch (Throwable th) {
        }

    }
}
