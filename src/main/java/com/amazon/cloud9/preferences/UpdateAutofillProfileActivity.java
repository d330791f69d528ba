/*
 * Shows a form for creating one autofill profile or editing a stored one, chosen by whether the
 * launching intent carries a profile id. onCreate maps each form field view to a profile property,
 * then fetchProfile either loads the stored profile through IronAutofillProfileManager and fills
 * the fields, or leaves the form empty. The shared fields profile and isLoading pick the header
 * actions: none while loading, save and cancel for a new profile, save and delete for a loaded
 * one. Saving builds a profile from every field and calls add or update depending on whether a
 * profile was loaded, finishing the activity only when the manager reports success. Leaving with
 * edited fields first asks whether to save or discard.
 */
package com.amazon.cloud9.preferences;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.amazon.cloud9.R;
import com.amazon.cloud9.app.Cloud9Activity;
import com.amazon.cloud9.autofill.IronAutofillProfileManager;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.android.webkit.AmazonAutofillProfile;
import com.amazon.cloud9.widget.AlertDialogs;
import com.amazon.cloud9.widgets.AlertDialog;
import com.amazon.cloud9.widgets.HeaderActionBar;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateAutofillProfileActivity extends Cloud9Activity {

    /**
     * Intent extra key holding the id of the profile to edit; when the extra is absent the
     * activity treats the form as a new profile.
     */
    public static final String EXTRA_AUTOFILL_PROFILE_ID = "com.amazon.cloud9.autofill_profile_id";

    private static final Logger log = LoggerFactory.getLogger(UpdateAutofillProfileActivity.class);

    /**
     * These views are looked up in onCreate; setLoading and refreshHeaderBarActions check them for
     * null before touching them.
     */
    @Nullable
    private View contentView;
    @Nullable
    private ProgressBar progressBar;
    @Nullable
    private HeaderActionBar headerBar;

    /**
     * One field view per profile property except ID, which has no field in the form;
     * populateFields, saveProfile and isFormUpdated all read through this map.
     */
    private Map<AutofillProfileProperty,PreferenceFormField> formFields;

    /**
     * The loaded profile, or null when creating one; null makes saveProfile add instead of update
     * and gives the header save and cancel instead of save and delete.
     */
    @Nullable
    private AmazonAutofillProfile profile;
    /**
     * True from onCreate until fetchProfile settles; while true the header shows no actions and
     * the form is hidden.
     */
    private boolean isLoading;

    /**
     * Keys for formFields; ID has no form field and is only carried over through the builder when
     * updating.
     */
    public enum AutofillProfileProperty {
        ID, FIRST_NAME, MIDDLE_NAME, LAST_NAME, COMPANY_NAME, STREET_ADDRESS, CITY, DEPENDANT_LOCALITY, STATE,
        POSTAL_CODE, SORTING_CODE, COUNTRY, PHONE_NUMBER, EMAIL
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // EnumMap iterates in declaration order, so isFormUpdated checks the fields from
        // FIRST_NAME through EMAIL.
        formFields = new EnumMap<AutofillProfileProperty, PreferenceFormField>(AutofillProfileProperty.class);
        // Set before the first refreshHeaderBarActions call so the header starts with the empty
        // action menu rather than save or delete.
        isLoading = true;

        String profileId = getIntent().getStringExtra(EXTRA_AUTOFILL_PROFILE_ID);
        // A missing extra means a new profile; the same flag picks the window title and the header
        // title.
        boolean isNewProfile = profileId == null;

        setTitle(getString(isNewProfile ? R.string.autofill_profile_new_profile : R.string.autofill_profile_update_profile));

        setContentView(R.layout.autofill_profile_form);

        contentView = findViewById(R.id.autofill_profile_form);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        headerBar = (HeaderActionBar) findViewById(R.id.header_action_bar);

        headerBar.useBackNavigationMode();
        headerBar.setTitle(getString(isNewProfile ? R.string.autofill_profile_new_profile : R.string.autofill_profile_update_profile));
        // With isLoading already true this installs the empty menu; setLoading replaces it once
        // the fetch settles.
        refreshHeaderBarActions();
        headerBar.setOnHeaderActionClickListener(new HeaderActionBar.OnHeaderActionClickListener() {
            @Override
            public void onHeaderActionClick(final MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.header_bar_cancel_action) {
                    maybeGoBack();
                } else if (menuItem.getItemId() == R.id.header_bar_save_action) {
                    saveProfile();
                } else if (menuItem.getItemId() == R.id.header_bar_delete_action) {
                    maybeDeleteProfile();
                }
            }
        });

        // Every property but ID gets its field here; populateFields and saveProfile call get on
        // each of these keys without a null check, so each key they use must be mapped.
        formFields.put(AutofillProfileProperty.FIRST_NAME, (PreferenceFormField)findViewById(R.id.autofill_profile_first_name));
        formFields.put(AutofillProfileProperty.MIDDLE_NAME, (PreferenceFormField)findViewById(R.id.autofill_profile_middle_name));
        formFields.put(AutofillProfileProperty.LAST_NAME, (PreferenceFormField)findViewById(R.id.autofill_profile_last_name));
        formFields.put(AutofillProfileProperty.COMPANY_NAME, (PreferenceFormField)findViewById(R.id.autofill_profile_company_name));
        formFields.put(AutofillProfileProperty.STREET_ADDRESS, (PreferenceFormField)findViewById(R.id.autofill_profile_street_address));
        formFields.put(AutofillProfileProperty.CITY, (PreferenceFormField)findViewById(R.id.autofill_profile_city));
        formFields.put(AutofillProfileProperty.DEPENDANT_LOCALITY, (PreferenceFormField)findViewById(R.id.autofill_profile_dependent_locality));
        formFields.put(AutofillProfileProperty.STATE, (PreferenceFormField)findViewById(R.id.autofill_profile_state));
        formFields.put(AutofillProfileProperty.POSTAL_CODE, (PreferenceFormField)findViewById(R.id.autofill_profile_postal_code));
        formFields.put(AutofillProfileProperty.SORTING_CODE, (PreferenceFormField)findViewById(R.id.autofill_profile_sorting_code));
        formFields.put(AutofillProfileProperty.COUNTRY, (PreferenceFormField)findViewById(R.id.autofill_profile_country));
        formFields.put(AutofillProfileProperty.PHONE_NUMBER, (PreferenceFormField)findViewById(R.id.autofill_profile_phone_number));
        formFields.put(AutofillProfileProperty.EMAIL, (PreferenceFormField)findViewById(R.id.autofill_profile_email));

        // Called last so the field map is complete before any fetched profile is copied into it.
        fetchProfile(profileId);
    }

    @Override
    public void finish() {
        // The fields stay mapped, so a fetch or save that settles after this still finds them.
        super.finish();
    }

    @Override
    public boolean onNavigateUp() {
        maybeGoBack();

        // maybeGoBack() may show a confirmation dialog and finishes the activity itself when appropriate.
        return false;
    }

    @Override
    public void onBackPressed() {
        // The hardware back button goes through the same unsaved-changes check as the cancel
        // action and Up navigation.
        maybeGoBack();
    }

    /**
     * With an id, hides the form behind the progress bar and asks the manager for the profile,
     * whose result arrives through an AsyncFuture listener. On success the fields are filled and
     * the form shown; on failure the error is logged and the form shown empty with profile still
     * null, so a later save adds a new profile.
     */
    private void fetchProfile(@Nullable final String profileId) {

        if (profileId != null) {
            setLoading(true);

            // runOnUiThread runs the request at once when already on the UI thread and otherwise
            // posts it there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IronAutofillProfileManager.getInstance().get(profileId).addListener(new AsyncFuture.AbstractListener<AmazonAutofillProfile>() {
                        @Override
                        public void onSuccess(final AmazonAutofillProfile profile) {
                            setProfile(profile);
                            setLoading(false);
                        }

                        @Override
                        public void onFailure(final Throwable exception) {
                            log.error("Could not fetch the autofill profile with id " + profileId);
                            setLoading(false);
                        }
                    });
                }
            });

        } else {
            // No id: nothing to load, so the empty form and the save and cancel actions appear at
            // once.
            profile = null;
            setLoading(false);
        }
    }

    /**
     * The profile is stored before populateFields runs because populateFields reads this field,
     * and a later save needs its id.
     */
    private void setProfile(final AmazonAutofillProfile profile) {
        this.profile = profile;
        populateFields();
    }

    /**
     * Shows exactly one of the progress bar and the form, then rebuilds the header actions because
     * the chosen menu depends on isLoading.
     */
    private void setLoading(final boolean isLoading) {
        this.isLoading = isLoading;

        if (progressBar != null) {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }

        if (contentView != null) {
            contentView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        }

        refreshHeaderBarActions();
    }

    /**
     * Example: while loading, header_action_bar_null; after loading with profile still null,
     * header_action_bar_save_cancel; after a successful fetch, header_action_bar_save_delete.
     */
    private void refreshHeaderBarActions() {
        if (headerBar != null) {
            headerBar.setActionButtons(isLoading ? R.menu.header_action_bar_null : (profile == null ? R.menu.header_action_bar_save_cancel : R.menu.header_action_bar_save_delete));
        }
    }

    /**
     * With any edited field, asks the user to save or discard: save runs saveProfile, which
     * finishes only once the store succeeds, and discard finishes without saving. With no edits it
     * finishes straight away.
     */
    private void maybeGoBack() {

        if (isFormUpdated()) {
            AlertDialogs.showAlertDialog(this,
                                         R.string.save_changes_prompt_message,
                                         -1,
                                         R.string.save,
                                         R.string.discard,
                                         new AlertDialogs.Listener() {
                                             @Override
                                             public void onPositiveButtonClick(final DialogInterface dialog) {
                                                 saveProfile();
                                             }

                                             @Override
                                             public void onNegativeButtonClick(final DialogInterface dialog) {
                                                 finish();
                                             }
                                         });
        } else {
            finish();
        }
    }

    /**
     * True as soon as any mapped field reports an updated value.
     */
    private boolean isFormUpdated() {
        // Stops at the first field that reports a change; untouched fields return false and the
        // loop falls through.
        for (PreferenceFormField field : formFields.values()) {
            if (field.hasUpdatedFieldValue()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies each stored property into its field; does nothing when no profile is loaded, leaving
     * a new form blank.
     */
    private void populateFields() {
        if (profile != null) {
            formFields.get(AutofillProfileProperty.FIRST_NAME).setFieldValue(profile.getFirstName());
            formFields.get(AutofillProfileProperty.MIDDLE_NAME).setFieldValue(profile.getMiddleName());
            formFields.get(AutofillProfileProperty.LAST_NAME).setFieldValue(profile.getLastName());
            formFields.get(AutofillProfileProperty.COMPANY_NAME).setFieldValue(profile.getCompanyName());
            formFields.get(AutofillProfileProperty.STREET_ADDRESS).setFieldValue(profile.getStreetAddress());
            formFields.get(AutofillProfileProperty.CITY).setFieldValue(profile.getCity());
            formFields.get(AutofillProfileProperty.DEPENDANT_LOCALITY).setFieldValue(profile.getDependentLocality());
            formFields.get(AutofillProfileProperty.STATE).setFieldValue(profile.getState());
            formFields.get(AutofillProfileProperty.POSTAL_CODE).setFieldValue(profile.getPostalCode());
            formFields.get(AutofillProfileProperty.SORTING_CODE).setFieldValue(profile.getSortingCode());
            formFields.get(AutofillProfileProperty.COUNTRY).setFieldValue(profile.getCountry());
            formFields.get(AutofillProfileProperty.PHONE_NUMBER).setFieldValue(profile.getPhoneNumber());
            formFields.get(AutofillProfileProperty.EMAIL).setFieldValue(profile.getEmail());
        }
    }

    /**
     * Reads every mapped field into a fresh builder, so the saved profile holds exactly what the
     * form shows. Without a loaded profile the built profile carries no id and is added; otherwise
     * the loaded id is copied in and the stored profile is updated. On failure the activity stays
     * open; only an InvalidCountryException gets a dialog, and other errors are only logged.
     */
    private void saveProfile() {
        final AmazonAutofillProfile.Builder builder = new AmazonAutofillProfile.Builder();
        builder.firstName(formFields.get(AutofillProfileProperty.FIRST_NAME).getFieldValue())
               .middleName(formFields.get(AutofillProfileProperty.MIDDLE_NAME).getFieldValue())
               .lastName(formFields.get(AutofillProfileProperty.LAST_NAME).getFieldValue())
               .companyName(formFields.get(AutofillProfileProperty.COMPANY_NAME).getFieldValue())
               .streetAddress(formFields.get(AutofillProfileProperty.STREET_ADDRESS).getFieldValue())
               .city(formFields.get(AutofillProfileProperty.CITY).getFieldValue())
               .dependentLocality(formFields.get(AutofillProfileProperty.DEPENDANT_LOCALITY).getFieldValue())
               .state(formFields.get(AutofillProfileProperty.STATE).getFieldValue())
               .postalCode(formFields.get(AutofillProfileProperty.POSTAL_CODE).getFieldValue())
               .sortingCode(formFields.get(AutofillProfileProperty.SORTING_CODE).getFieldValue())
               .country(formFields.get(AutofillProfileProperty.COUNTRY).getFieldValue())
               .phoneNumber(formFields.get(AutofillProfileProperty.PHONE_NUMBER).getFieldValue())
               .email(formFields.get(AutofillProfileProperty.EMAIL).getFieldValue());

        // No loaded profile, including after a failed fetch, so this save adds a new one.
        if (profile == null) {

            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  IronAutofillProfileManager.getInstance().add(builder.build())
                                                            .addListener(new AsyncFuture.AbstractListener<AmazonAutofillProfile>() {
                                                                @Override
                                                                public void onSuccess(final AmazonAutofillProfile profile) {
                                                                    // The added profile passed back is not used; a
                                                                    // successful add just closes the form.
                                                                    finish();
                                                                }

                                                                @Override
                                                                public void onFailure(final Throwable exception) {
                                                                    log.error("Could not add the autofill profile.", exception);
                                                                    
                                                                    if (exception instanceof IronAutofillProfileManager.InvalidCountryException) {
                                                                        handleInvalidCountryError();
                                                                    }
                                                                }
                                                            });
                              }
                          }
            );

        } else {
            // Copying the loaded id is what lets update target the stored profile rather than
            // describing a new one.
            builder.id(profile.getId());

            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  IronAutofillProfileManager.getInstance().update(builder.build())
                                                            .addListener(new AsyncFuture.AbstractListener<Boolean>() {
                                                                @Override
                                                                public void onSuccess(final Boolean success) {
                                                                    finish();
                                                                }

                                                                @Override
                                                                public void onFailure(final Throwable exception) {
                                                                    // The form stays open with the user's values so the
                                                                    // country can be corrected and saved again.
                                                                    log.error("Could not update the autofill profile.", exception);
                                                                    if (exception instanceof IronAutofillProfileManager.InvalidCountryException) {
                                                                        handleInvalidCountryError();
                                                                    }
                                                                }
                                                            });
                              }
                          }
            );
        }
    }

    /**
     * Deletion runs only after the user confirms in the dialog; declining leaves the profile and
     * the form unchanged.
     */
    private void maybeDeleteProfile() {
        AlertDialogs.showConfirmationDialog(this, R.string.autofill_profile_delete_prompt_message, -1, new AlertDialogs.ConfirmationCallback() {
            @Override
            public void onConfirmation(final boolean confirm) {
                if (confirm) {
                    deleteProfile();
                }
            }
        });
    }

    /**
     * Does nothing without a loaded profile. A successful delete closes the form; a failure is
     * logged and the form stays open.
     */
    private void deleteProfile() {
        if (profile != null) {
            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  IronAutofillProfileManager.getInstance().delete(profile.getId())
                                                            .addListener(new AsyncFuture.AbstractListener<Boolean>() {
                                                                @Override
                                                                public void onSuccess(final Boolean success) {
                                                                    finish();
                                                                }

                                                                @Override
                                                                public void onFailure(final Throwable exception) {
                                                                    log.error("Could not delete the autofill profile.", exception);
                                                                }
                                                            });
                              }
                          }
            );
        }
    }

    /**
     * Tells the user the country was rejected; pressing OK moves focus to the country field before
     * handing over to the listener's default positive-button handling.
     */
    private void handleInvalidCountryError() {
        final AlertDialog dialog = AlertDialogs.createAlertDialog(this,
                          R.string.autofill_profile_invalid_country_prompt_title,
                          R.string.autofill_profile_invalid_country_prompt_message,
                          R.string.ok,
                          new AlertDialogs.Listener() {
                              @Override
                              public void onPositiveButtonClick(final DialogInterface dialog) {
                                  formFields.get(AutofillProfileProperty.COUNTRY).requestFieldFocus();
                                  super.onPositiveButtonClick(dialog);
                              }
                          });

        // The icon is set on the underlying Android dialog before it is shown.
        dialog.asAndroidAlertDialog().setIcon(android.R.drawable.ic_dialog_alert);
        dialog.asAndroidAlertDialog().show();

    }
}
