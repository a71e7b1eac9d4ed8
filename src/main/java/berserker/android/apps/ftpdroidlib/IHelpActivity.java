/*
 * Shows the static help layout under the app theme, with the action bar's up button going back to
 * the main activity and not stacking a new copy of it.
 */
package berserker.android.apps.ftpdroidlib;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public abstract class IHelpActivity extends SherlockActivity implements ServiceInfo {

    @Override
    protected void onCreate( Bundle savedInstanceState) {

        // The theme must be set before super.onCreate so that the window and the action bar are
        // built with it.
        setTheme( StyleIds.appTheme);
        super.onCreate( savedInstanceState);

        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled( true);
        ab.setDisplayHomeAsUpEnabled( true);
        ab.setTitle( StringIds.helpTitle);

        setContentView( Layouts.help);

    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {

        boolean handled = true;

        int id = item.getItemId();
        if( id == android.R.id.home) {

            Intent intent = new Intent( this, getMainActivityClass());
            // CLEAR_TOP brings an existing main activity forward and removes the activities above
            // it, including this one.
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity( intent);

        } else {

            // Any item other than home goes to the superclass, and its result is returned.
            handled = super.onOptionsItemSelected( item);

        }

        return handled;

    }

}
