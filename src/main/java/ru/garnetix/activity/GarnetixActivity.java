/*
 * Hosts the main screen and is also the base of the booking flow; subclasses decide through
 * withNavigation whether the start-up checks, the NavigationFragment and the bar exist. On a fresh
 * start with navigation it counts the launch, runs MainHelper's checks and puts NavigationFragment
 * into the container under a tag. Activity results, push codes and the retry signal are then
 * routed through that tag to the fragment. A retry starts EntryActivity for a result, and its
 * answer returns through onActivityResult to the bar.
 */
package ru.garnetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import ru.garnetix.R;
import ru.garnetix.common.Garnetix;
import ru.garnetix.common.base.MainInterface;
import ru.garnetix.common.core.BaseActivity;
import ru.garnetix.common.data.RepositoryImpl;
import ru.garnetix.common.data.preferences.PreferencesImpl;
import ru.garnetix.common.entity.Company;
import ru.garnetix.firebase.MainHelper;
import ru.garnetix.module.auth.LoginRegistrationDialog;
import ru.garnetix.module.navigation.NavigationFragment;

/**
 * The start of the app: the toolbar, the screens of the bottom bar (NavigationFragment) and the
 * bar itself.
 */
public class GarnetixActivity extends BaseActivity implements MainInterface {

    /**
     * The tag under which the bar's fragment is added and found again, also after recreation.
     */
    private static final String NAVIGATION = "navigation";

    /**
     * Null in screens without navigation, which is why onResume checks it.
     */
    @Nullable
    private MainHelper mainHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garnetix);
        if (withNavigation()) {
            // The start-up checks: a new version, the first launch's theme, the app's rating.
            mainHelper = new MainHelper(this);
            // The launch is counted only on a fresh start, so a recreation after rotation is not
            // another launch.
            if (savedInstanceState == null) {
                RepositoryImpl repository = RepositoryImpl.getInstance();
                repository.setLaunchTimes(repository.getLaunchTimes() + 1);
            }
            mainHelper.restoreDialogActions();
            mainHelper.setupFirstLaunch();
            mainHelper.checkVersion();
            mainHelper.detectNeedShowRateDialog();
        }
        // After recreation the fragment manager restores the fragment under its tag, so it is
        // added only on a fresh start.
        if (savedInstanceState == null && withNavigation()) {
            NavigationFragment navigation = NavigationFragment.Companion.newInstance();
            navigation.setType(Garnetix.getAppType());
            navigation.setStartArgs(getIntent().getExtras());
            // As the primary navigation fragment, its child fragment manager gets the back presses
            // first.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, navigation, NAVIGATION)
                    .setPrimaryNavigationFragment(navigation)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The visits waiting for a rating, unless the app comes back from a screen it opened itself.
        if (mainHelper != null && !getCustomStart()) mainHelper.loadReviews();
        // The flag is cleared on every resume, so it skips only the one return it was set for.
        setCustomStart(false);
    }

    @Override
    protected void onDestroy() {
        // The next start is the recreation after a configuration change: its version check is skipped
        // (only this screen's start runs the check; the booking flow's does not).
        if (isChangingConfigurations() && withNavigation()) PreferencesImpl.instance.setConfigurationChanged(true);
        super.onDestroy();
    }

    /** Whether this screen holds the bottom bar's tabs; the booking flow (EntryActivity) does not. */
    protected boolean withNavigation() {
        return true;
    }

    @Nullable
    public Company getBrandCompany() {
        return Garnetix.getBrandCompany();
    }

    @Nullable
    private NavigationFragment getNavigation() {
        return (NavigationFragment) getSupportFragmentManager().findFragmentByTag(NAVIGATION);
    }

    /** Hands a code to the bottom bar as if a push had brought it (e.g. 8383 opens the catalog). */
    public void fromPush(int requestCode, @NonNull Bundle args) {
        // The bar's fragment is missing in screens without the bar, where the code is dropped.
        NavigationFragment navigation = getNavigation();
        if (navigation != null) {
            navigation.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtras(args));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // super passes the result on first; screens without the bar's fragment stop there.
        super.onActivityResult(requestCode, resultCode, data);
        NavigationFragment navigation = getNavigation();
        if (navigation != null) {
            // A booking hands back its new entries with result 221: the entries tab takes them as 2123.
            navigation.push(resultCode == 221 ? 2123 : requestCode, resultCode, data);
        }
    }

    /** "RETRY_ENTRY_SIGNAL": books again with the bundle's specialist, company, services and type. */
    @Override
    public void onSignalReceived(@NonNull String key, @NonNull Bundle bundle) {
        if ("RETRY_ENTRY_SIGNAL".equals(key)) {
            // create_mode is put after the bundle, so 12 overrides any mode in it. Request 2002
            // comes back through onActivityResult, where a result of 221 goes on as 2123.
            startActivityForResult(new Intent(this, EntryActivity.class).putExtras(bundle).putExtra("create_mode", 12), 2002);
        }
    }

    public void setBottomNavigationEnabled(boolean enabled) {
        // In a layout without the bar nothing changes; GONE also frees the space the bar took.
        View bar = findViewById(R.id.bottomNavigation);
        if (bar != null) bar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean checkAuth(@NonNull FragmentManager fm) {
        // A signed-in user passes at once.
        if (RepositoryImpl.getInstance().isUserAuthenticated()) return true;
        // A dialog with that tag already in fm is not shown again, so repeated checks open only
        // one sign-in.
        if (fm.findFragmentByTag(LoginRegistrationDialog.class.getSimpleName()) == null) {
            LoginRegistrationDialog.Companion.newInstance().show(fm);
        }
        return false;
    }
}
