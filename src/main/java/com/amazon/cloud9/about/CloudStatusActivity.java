/*
 * Binds a proxy client on each start, and once binding succeeds registers a status listener that,
 * on every status change, rewrites a text view with the client's whole status history, one line
 * per entry. Each line is the entry's time followed by either the endpoint it was connected to on
 * the cloud or Off cloud. The client made in onStart is unbound in onStop, so the two calls stay
 * paired.
 */
package com.amazon.cloud9.about;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.proxy.ProxyClient;
import com.amazon.cloud9.proxy.ProxyStatusListener;
import com.amazon.cloud9.softkeys.SoftkeyConfiguration;
import com.amazon.cloud9.softkeys.SoftkeyManager;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Displays the history of the proxy client's cloud connection status.
 */
public class CloudStatusActivity extends Activity
{
   private static final Logger LOGGER = LoggerFactory.getLogger( CloudStatusActivity.class );
   @Nullable
   private ProxyClient proxyClient;

   @Override
   protected void onCreate( Bundle savedInstanceState )
   {
      super.onCreate( savedInstanceState );
      setContentView( R.layout.cloud_status );
   }

   @Override
   protected void onStart()
   {
      super.onStart();
      // final so it can be captured by the proxyClient status listener
      final TextView statusText = (TextView) findViewById( R.id.status_text );
      // A new client is made on every start, since the previous one was unbound in onStop.
      proxyClient = new ProxyClient(this);
      proxyClient.getBoundFuture().addListener(new AsyncFuture.AbstractListener<ProxyClient>() {
         @Override
         public void onSuccess( final ProxyClient client )
         {
            LOGGER.debug( "ProxyClient bound successfully" );
            client.addStatusListener(new ProxyStatusListener()
            {
               @Override
               public void updateStatus( Status newStatus )
               {
                  LOGGER.debug( "ProxyClient status updated to {} @ {}", newStatus.isSpdyUp(), newStatus.getEndpoint());
                  // The whole history is rebuilt on each update rather than appending only the new
                  // status, so after each update the view matches the client's full list.
                  final StringBuilder sb = new StringBuilder();
                  for ( final ProxyStatusListener.Status status : client.getHistory() )
                  {
                     sb.append(status.getTime()).append(" ");
                     if ( status.isSpdyUp() )
                     {
                        sb.append("On cloud, connected to ").append(status.getEndpoint());
                     }
                     else
                     {
                        sb.append("Off cloud");
                     }

                     sb.append("\n");
                  }

                  // Views may only be changed on the UI thread, so the finished text is posted
                  // there.
                  runOnUiThread(new Runnable(){
                     @Override
                     public void run()
                     {
                        statusText.setText(sb.toString());
                     }
                  });
               }
            });
         }
      });
      new SoftkeyManager(this).setSoftkeyConfig(SoftkeyConfiguration.EXIT_ONLY);
   }

   @Override
   protected void onStop()
   {
      super.onStop();
      proxyClient.unbind();

   }
}
