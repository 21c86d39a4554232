// Stand-in for Firebase's MessageForwardingService: the messaging service that would deliver the forwarded push is not here.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MessageForwardingService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
