/*
 * Qt activity that passes activity results, new intents and permission results on to the handlers
 * registered in its ApeIntentHandlerList, after the Qt base class has handled each one. New
 * intents that carry a Firebase message id are also copied to Firebase's MessageForwardingService.
 * Each lifecycle override catches exceptions and logs them to Crashlytics instead of letting them
 * escape.
 */
package de.cyrobex.Mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.MessageForwardingService;

import org.qtproject.qt5.android.bindings.QtActivity;

public class ApeActivity extends QtActivity
{
    /**
     * Created in the constructor, so register and unregister work before onCreate.
     */
    private ApeIntentHandlerList  m_intentHandler = null;
    private static final String EXTRA_FROM = "google.message_id";

    public ApeActivity()
    {
        m_intentHandler = new ApeIntentHandlerList();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super, because getApplicationContext needs the base context that super
        // attaches.
        MultiDex.install(this.getApplicationContext());
    }

    public void handleIntent(Intent intent)
    {
        if(intent == null)
            return;

        if (intent != null)
        {
            try
            {
                Bundle intentExtras = intent.getExtras();
                if (intentExtras != null) {
                    // A message is forwarded only when both lookups yield a string. For example, a
                    // bundle holding only "message_id" fills receivedExtraFrom but leaves from
                    // null, so nothing is started.
                    String from = intentExtras.getString(EXTRA_MESSAGE_ID_KEY);

                    String receivedExtraFrom = intentExtras.getString(EXTRA_FROM);
                    if (receivedExtraFrom == null)
                    {
                        receivedExtraFrom = intentExtras.getString(EXTRA_MESSAGE_ID_KEY_SERVER);
                    }

                    if ((from != null) && (receivedExtraFrom != null))
                    {
                        Intent copiedIntent = new Intent(this, MessageForwardingService.class);
                        // The copy carries the messaging RECEIVE action along with the original
                        // extras and data, so the forwarding service treats it as an incoming
                        // message.
                        copiedIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
                        copiedIntent.putExtras(intent);
                        copiedIntent.setData(intent.getData());

                        startService(copiedIntent);
                    }

                }
            }
            catch (Exception e)
            {
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int result,Intent data)
    {
        try
        {
            super.onActivityResult(requestCode,result,data);
            if(m_intentHandler != null)
                m_intentHandler.onActivityResult(requestCode,result,data);
        }
        catch (Exception e)
        {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedBundle)
    {
        try
        {
            super.onCreate(savedBundle);
            // On API 21 and above, a translucent status bar lets the content draw beneath it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        catch (Exception e)
        {
            Crashlytics.logException(e);
        }
    }


    private static final String EXTRA_MESSAGE_ID_KEY = "google.message_id";
    private static final String EXTRA_MESSAGE_ID_KEY_SERVER = "message_id";

    @Override
    protected void onNewIntent(Intent intent)
    {
        try
        {
            // Forwarding comes first, then setIntent makes getIntent return this intent, and only
            // then are the registered handlers notified.
            super.onNewIntent(intent);
            handleIntent(intent);
            setIntent(intent);

            if (m_intentHandler != null)
                m_intentHandler.onNewIntent(intent);
        }
        catch (Exception e)
        {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int code,String[] permissions,int[] grantResult)
    {
        try
        {
            super.onRequestPermissionsResult(code,permissions,grantResult);
            if(m_intentHandler != null)
                m_intentHandler.onPermissionsResult(code,permissions,grantResult);
        }
        catch (Exception e)
        {
            Crashlytics.logException(e);
        }
    }

    /**
     * Handlers normally call this from ApeIntentHandler's constructors.
     */
    public void register(ApeIntentHandler handler)
    {
        if(m_intentHandler != null) {
            m_intentHandler.register(handler);
        }
    }

    public void unregister(ApeIntentHandler handler)
    {
        if(m_intentHandler != null)
        {
            m_intentHandler.unregister(handler);
        }
    }

}
