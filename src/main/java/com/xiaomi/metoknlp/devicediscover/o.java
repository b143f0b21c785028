package com.xiaomi.metoknlp.devicediscover;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class o extends Handler {

    final g a;

    public o(g scanner, Looper looper) {
        super(looper);
        this.a = scanner;
    }

    @Override
    public void handleMessage(Message message) {
        boolean bool = false;
        // what 1 calls setConnected with false. what 2 passes the Boolean in obj to g.b, or false
        // when obj is null.
        switch (message.what) {
            case 1:
                this.a.setConnected(bool);
                break;
            case 2:
                if (message.obj != null)
                    bool = ((Boolean) message.obj).booleanValue();
                this.a.b(bool);
                break;
        }
    }
}
