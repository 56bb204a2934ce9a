/*
 * Lets a signed-in user find a student by drilling down through country, state, district and
 * school spinners, then attach that student to the current user's parent record. Each spinner
 * choice loads the next level from the database; choosing a school unlocks the id and password
 * fields. Submitting reads a password entry, then the student, then the parent record, and the
 * student is added there. The phone path checks a mobile flag, sends an SMS code, and links the
 * phone credential to the signed-in user before the same student lookup. Callbacks share
 * schoolKey, studentId and selectedStudent, so later steps read what earlier steps stored.
 */
package answerkey2;

import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.media.ThrottledClickListener;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sysalio.pekiyi.FirebaseHelper;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.Country;
import com.sysalio.pekiyi.models.District;
import com.sysalio.pekiyi.models.School;
import com.sysalio.pekiyi.models.State;
import com.sysalio.pekiyi.models.Student;
import com.sysalio.pekiyi.models.User;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the SnapshotCallback passed to fetchSchoolsInTown, so school data arrive through
 * onSnapshot rather than through a ValueEventListener field like the other levels.
 */
public class SelectionFragment extends Fragment implements FirebaseHelper.SnapshotCallback {
    Button submitButton;
    Button sendCodeButton;
    Button verifyCodeButton;
    Button toggleFormButton;
    EditText idEditText;
    EditText passwordEditText;
    EditText phoneEditText;
    EditText codeEditText;
    LinearLayout formLayout;
    /**
     * Set to true once an SMS verification is started and back to false when it completes or
     * fails.
     */
    private boolean verifying = false;

    FirebaseHelper dataRepository;
    ValueEventListener countryListener;
    ValueEventListener stateListener;
    ValueEventListener districtListener;
    ValueEventListener schoolStudentListener;
    ValueEventListener parentListener;
    List emptyList;
    Spinner countrySpinner;
    Spinner stateSpinner;
    Spinner districtSpinner;
    Spinner schoolSpinner;
    /**
     * Index 0 of each list is a placeholder prompt, so list positions match spinner positions and
     * get(position) returns the chosen item directly; position 0 means nothing is chosen.
     */
    List<Country> countries;
    List<State> states;
    List<District> districts;
    List<School> schools;

    /**
     * Written by the click handlers and read later by asynchronous database and auth callbacks, so
     * each value must be set before the request that leads to those callbacks is made.
     */
    String phoneNumber;
    String studentId;
    String storedPassword;
    String studentPassword;

    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    /**
     * Kept from onCodeSent next to verificationId.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;
    private FirebaseAuth auth;
    /**
     * Filled only by onCodeSent; until a code has been sent it stays null, and verifyCode then
     * does nothing.
     */
    private String verificationId;

    /**
     * Set from the chosen school and reset to an empty string when the placeholder is chosen;
     * every student lookup and the stored student's schoolkey use it.
     */
    String schoolKey;
    String schoolYear;
    Student selectedStudent;
    /**
     * First step of the id-and-password path: a non-null string in the reply lets the flow go on
     * to read the student under schoolKey and studentId; a missing value stops it with an error on
     * the password field.
     */
    ValueEventListener passwordListener=new ValueEventListener() {
        @Override
        public void onCancelled(DatabaseError databaseError) {
            FirebaseCrashlytics.getInstance().log("Error"+databaseError.toString());
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Database replies can arrive after the fragment is detached, when getString and the
            // views can no longer be used, so every callback here returns early in that case.
            if(!isAdded()) {
                return;
            }
            storedPassword=dataSnapshot.getValue(String.class);
            FirebaseCrashlytics.getInstance().log("pass password: "+(storedPassword!=null));
            if(storedPassword!=null) {
                dataRepository.listenSchoolStudentOnce(schoolKey,studentId,schoolStudentListener);
            } else {
                passwordEditText.setError(getString(R.string.update_profile));
            }
        }
    };

    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Only binds views and creates the repository; all listeners are wired in
        // onActivityCreated, which runs after this method, so the fields used there are already
        // set.
        View contentView = inflater.inflate(R.layout.selection_layout, container, false);
        submitButton=contentView.findViewById(R.id.fname_submit);
        sendCodeButton=contentView.findViewById(R.id.fname_send_code);
        verifyCodeButton=contentView.findViewById(R.id.verify_code);
        toggleFormButton=contentView.findViewById(R.id.toggle_form);
        formLayout=contentView.findViewById(R.id.form_layout);

        countrySpinner = contentView.findViewById(R.id.select_country);
        stateSpinner = contentView.findViewById(R.id.select_state);
        districtSpinner = contentView.findViewById(R.id.select_district);
        schoolSpinner = contentView.findViewById(R.id.select_school);

        idEditText = contentView.findViewById(R.id.fname_id);
        passwordEditText = contentView.findViewById(R.id.fname_password);
        phoneEditText = contentView.findViewById(R.id.fname_phone);
        codeEditText = contentView.findViewById(R.id.fname_code);
        dataRepository=new FirebaseHelper();

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The extra form can only be opened once a student id has been typed; each valid click
        // flips formLayout between GONE and VISIBLE.
        toggleFormButton.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idEditText.getText().toString().length()<1) {
                    idEditText.setError(getString(R.string.error_hint_student));
                    return;
                }
                if(formLayout.getVisibility()==View.GONE) {
                    formLayout.setVisibility(View.VISIBLE);
                } else {
                    formLayout.setVisibility(View.GONE);
                }
            }
        }));

        // The country request is asynchronous, so the controls below are disabled before any reply
        // can re-enable the country spinner; the id and password fields stay locked until a school
        // is chosen.
        loadCountries();
        countrySpinner.setEnabled(false);
        stateSpinner.setEnabled(false);
        districtSpinner.setEnabled(false);
        schoolSpinner.setEnabled(false);
        idEditText.setEnabled(false);
        passwordEditText.setEnabled(false);
        submitButton.setEnabled(false);
        toggleFormButton.setEnabled(false);

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A real country starts loading its states; the state adapter is cleared at once
                // so the old country's states cannot be picked before the new ones arrive.
                if (position!=0) {
                    loadStates(countries.get(position));
                    stateSpinner.setAdapter(null);
                } else {
                    // Choosing the placeholder clears every lower level, because their lists
                    // belong to the previous choice.
                    stateSpinner.setAdapter(null);
                    districtSpinner.setAdapter(null);
                    schoolSpinner.setAdapter(null);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if(position!=0) {
                    loadDistricts(states.get(position));
                    districtSpinner.setAdapter(null);
                } else  {
                    districtSpinner.setAdapter(null);
                    schoolSpinner.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The school list is always cleared first, so a stale school can't stay selected
                // while a new district's schools load; position 0 loads nothing.
                schoolSpinner.setAdapter(null);
                if(position!=0) {
                    dataRepository.fetchSchoolsInTown(districts.get(position),SelectionFragment.this);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        schoolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A real school stores its key and year and unlocks the form. The placeholder
                // resets both to empty strings and locks the form again, so submit can't run
                // without a school.
                if(position!=0) {
                    schoolKey=schools.get(position).key;
                    schoolYear=schools.get(position).year;
                    toggleFormButton.setEnabled(true);
                    submitButton.setEnabled(true);
                    idEditText.setEnabled(true);
                    passwordEditText.setEnabled(true);
                } else {
                    schoolKey="";
                    schoolYear="";
                    toggleFormButton.setEnabled(false);
                    submitButton.setEnabled(false);
                    idEditText.setEnabled(false);
                    passwordEditText.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        submitButton.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are cleared before validation, so a rejected attempt leaves no id
                // from an earlier attempt for the callbacks to use.
                studentId="";
                studentPassword="";
                if (idEditText.getText().toString().length()<1) {
                    idEditText.setError(getString(R.string.error_hint_student));
                    return;
                }
                if (passwordEditText.getText().toString().length()<1) {
                    passwordEditText.setError(getString(R.string.error_hint_student));
                    return;
                }
                // Cleared so that parentListener, which returns while this is null, can't act on a
                // student found by an earlier attempt.
                selectedStudent=null;
                studentId=idEditText.getText().toString();
                studentPassword=passwordEditText.getText().toString();
                // Input that holds any of the characters the Realtime Database forbids in keys (.
                // # $ [ ]) is refused; a bad id marks the id field, a bad password marks the
                // password field.
                if(!studentId.contains(".")&&!studentId.contains("#")&&!studentId.contains("$")&&!studentId.contains("[")&&!studentId.contains("]")) {
                    if(!studentPassword.contains(".")&&!studentPassword.contains("#")&&!studentPassword.contains("$")&&!studentPassword.contains("[")&&!studentPassword.contains("]")) {
                        FirebaseCrashlytics.getInstance().log(studentId);
                        // Starts the chain passwordListener → schoolStudentListener →
                        // parentListener.
                        dataRepository.listenSchoolStudent(schoolKey,studentId,studentPassword.toString(),passwordListener);
                    } else {
                        passwordEditText.setError(getString(R.string.update_profile));
                    }

                } else {
                    idEditText.setError(getString(R.string.error_hint_student));
                }
            }
        }));

        emptyList=new ArrayList();
        // Last step of both paths: reads the signed-in user's parent record and attaches
        // selectedStudent to it unless it is already there.
        parentListener=new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(!isAdded()) {
                    return;
                }
                // A reply that comes after a new attempt has cleared selectedStudent is ignored.
                if(selectedStudent==null) {
                    return;
                }
                User parent=dataSnapshot.getValue(User.class);
                if(parent==null) {
                    FirebaseCrashlytics.getInstance().log("SelectionFragment: Parent is null");
                } else {
                    // Matches on student key. For example, if the parent already lists a student
                    // whose key equals selectedStudent.key, a toast is shown and nothing is
                    // written.
                    if(parent.students!=null) {
                        for (Student student:parent.students.values()) {
                            if (student.key.equals(selectedStudent.key)) {
                                Toast.makeText(getActivity(), R.string.error_student_exists,Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    // The stored student gets the key of the school chosen in the spinner and
                    // MainActivity.currentYear as its year, not the year read from the school
                    // entry.
                    selectedStudent.schoolkey=schoolKey;
                    selectedStudent.schoolyear=MainActivity.currentYear;
                    dataRepository.addStudentToParent(parent,selectedStudent);
                    // Subscribes this device to the messaging topic named by the student's key.
                    FirebaseMessaging.getInstance().subscribeToTopic(selectedStudent.key);
                    // The back-stack pop runs only while the fragment is attached and the activity
                    // is neither finishing nor destroyed; it removes the "Selection" entry and
                    // everything above it.
                    if (isAdded() && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
                        requireActivity().getSupportFragmentManager().popBackStack("Selection", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }

            }
        };
        // Shared by both paths: turns the student reply into selectedStudent and, when a user is
        // signed in, asks for that user's parent record by uid. With no student or no signed-in
        // user the chain ends here without a message.
        schoolStudentListener=new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(!isAdded()) {
                    return;
                }
                selectedStudent=dataSnapshot.getValue(Student.class);
                FirebaseCrashlytics.getInstance().log("SelectionFragment: "+(selectedStudent!=null?selectedStudent.name:null));
                if(selectedStudent!=null&&FirebaseAuth.getInstance().getCurrentUser()!=null) {
                    dataRepository.listenParent(parentListener,FirebaseAuth.getInstance().getCurrentUser().getUid());
                }
            }
        };

        auth = FirebaseAuth.getInstance();
        // Receives the results of verifyPhoneNumber in sendVerificationCode: a sent code, an
        // instant or auto-retrieved credential, or a failure.
        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks(){
            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                // Save verification ID and resending token so we can use them later
                // Called when the verication code is sent
                FirebaseCrashlytics.getInstance().log("SelectionFragment: onCodeSent:" + verificationId);
                // The id is needed later by verifyCode to build a credential from the code the
                // user types.
                SelectionFragment.this.verificationId=verificationId;
                SelectionFragment.this.resendToken=token;
            }
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // This callback will be invoked in two situations:
                // 1 - after verifyPhoneNumber gets called if verification is auto-retrieved (instead of verificationFailed)
                // 2 - or verification is instantly completed
                FirebaseCrashlytics.getInstance().log("SelectionFragment: onVerificationCompleted:" + credential.toString());
                // An automatically completed verification skips the code field and links the
                // credential at once.
                verifying = false;
                if(isAdded()) {
                    linkCredential(credential);
                }
            }
            @Override
            public void onVerificationFailed(FirebaseException exception) {
                // This callback is invoked when verifyPhoneNumber fails
                FirebaseCrashlytics.getInstance().recordException(exception);
                verifying = false;
                // Maps the failure to feedback: a bad number marks the phone field, too many
                // requests shows the SMS error, and anything else shows the exception text in a
                // snackbar.
                if (exception instanceof FirebaseAuthInvalidCredentialsException) {
                    phoneEditText.setError(getString(R.string.error_phone_number));
                } else if (exception instanceof FirebaseTooManyRequestsException) {
                    Snackbar.make(formLayout, R.string.error_phone_sms, Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(formLayout, getString(R.string.error_string) + ": " + exception.toString(), Snackbar.LENGTH_SHORT).show();
                }
            }
        };

        sendCodeButton.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first, so a refused attempt leaves no old id behind; then the id and
                // phone fields must not be empty.
                studentId="";
                String phoneString=phoneEditText.getText().toString();
                if (idEditText.getText().toString().length()<=0) {
                    idEditText.setError(getString(R.string.error_hint_student));
                    return;
                }
                if (phoneString.length()<=0) {
                    phoneEditText.setError(getString(R.string.error_hint_student));
                    return;
                }
                // The empty branch means the phone passed: it holds none of the characters . # $ [
                // ] that database keys can't contain; otherwise the phone field is marked and the
                // click ends.
                if(!phoneString.contains(".")&&!phoneString.contains("#")&&!phoneString.contains("$")&&!phoneString.contains("[")&&!phoneString.contains("]")) {

                } else {
                    phoneEditText.setError(getString(R.string.error_phone_number));
                    return;
                }
                ValueEventListener mobileListener=new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        FirebaseCrashlytics.getInstance().log("SelectionFragmentError"+databaseError.toString());
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(!isAdded()) {
                            return;
                        }
                        // Any stored boolean, true or false, lets the code be sent; only a missing
                        // value shows the message asking for the parent's mobile number.
                        Boolean mobilePhone=dataSnapshot.getValue(Boolean.class);
                        FirebaseCrashlytics.getInstance().log("mobilephone: "+mobilePhone);
                        if(mobilePhone!=null) {
                            sendVerificationCode(phoneNumber);
                        } else {
                            phoneEditText.setError(getString(R.string.verify_mobile_parent));
                        }

                    }
                };

                // Stored in fields because mobileListener, and later linkCredential and
                // schoolStudentListener, read them after this handler returns.
                studentId=idEditText.getText().toString();
                phoneNumber=phoneEditText.getText().toString();
                if(!studentId.contains(".")&&!studentId.contains("#")&&!studentId.contains("$")&&!studentId.contains("[")&&!studentId.contains("]")) {
                    FirebaseCrashlytics.getInstance().log(studentId+"-"+phoneNumber);
                    dataRepository.listenStudentMobile(schoolKey,studentId,phoneNumber,mobileListener);
                } else {
                    idEditText.setError(getString(R.string.error_hint_student));
                }
            }
        }));

        verifyCodeButton.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeEditText.getText().toString().length()<1) {
                    codeEditText.setError(getString(R.string.error_hint_student));
                    return;
                }
                String code = codeEditText.getText().toString();
                // Uses the id saved by onCodeSent; if no code was sent yet, verifyCode ignores the
                // click.
                verifyCode(verificationId, code);
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Links the phone credential to the already signed-in user. Success and the two "already
     * linked" cases all go on to the student lookup; only a wrong code or another error stop the
     * flow.
     */
    private void linkCredential(PhoneAuthCredential credential) {
        // Passing the activity scopes the listener to it, so the Tasks API drops the callback when
        // the activity stops.
        auth.getCurrentUser().linkWithCredential(credential).addOnCompleteListener(getActivity(), new OnCompleteListener() {
            @Override
            public void onComplete(@NonNull Task task) {
                if(!isAdded()) {
                    return;
                }
                if (task.isSuccessful()) {
                    FirebaseCrashlytics.getInstance().log("SelectionFragment: linkWithCredential:success");
                    ((AuthResult)task.getResult()).getUser();
                    dataRepository.listenSchoolStudentOnce(schoolKey,studentId,schoolStudentListener);
                } else {
                    FirebaseCrashlytics.getInstance().recordException(task.getException());
                    FirebaseCrashlytics.getInstance().log("SelectionFragment: linkWithCredential:failure: "+task.getException());
                    // A phone already tied to an account, or a user already linked to phone auth,
                    // does not block adding the student: a toast is shown and the lookup still
                    // runs.
                    if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                        Toast.makeText(getActivity(), getString(R.string.error_phone_colision), Toast.LENGTH_SHORT).show();
                        dataRepository.listenSchoolStudentOnce(schoolKey,studentId,schoolStudentListener);
                    } else if (task.getException().toString().contains("User has already been linked to the given provider")) {
                        Toast.makeText(getActivity(), getString(R.string.error_phone_colision), Toast.LENGTH_SHORT).show();
                        dataRepository.listenSchoolStudentOnce(schoolKey,studentId,schoolStudentListener);
                    } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        // A wrong SMS code marks the code field; any other failure marks the phone
                        // field.
                        codeEditText.setError(getString(R.string.verifyCodeError));
                    } else {
                        phoneEditText.setError(getString(R.string.noAuth));
                    }
                }
            }
        });
    }

    /**
     * Formats the typed number for the country currently chosen in the spinner before sending the
     * SMS.
     */
    private void sendVerificationCode(String enteredNumber) {
        // Relies on a real country being chosen. The placeholder country carries no iso set in the
        // shown code, so its empty or null iso would make formatPhoneNumber return the number
        // unchanged.
        String phone=formatPhoneNumber(countries.get(countrySpinner.getSelectedItemPosition()).iso,enteredNumber);
        FirebaseCrashlytics.getInstance().log("SelectionFragment: "+countries.get(countrySpinner.getSelectedItemPosition()).iso);
        FirebaseCrashlytics.getInstance().log("SelectionFragment: "+phone);
        // null when the number can't be formatted for the selected country
        if(phone==null) {
            phoneEditText.setError(getString(R.string.error_phone_number));
            return;
        }
        // The field then shows the formatted number, so the user sees what the code was sent to.
        phoneEditText.setText(phone);
        // Starts verification with a 60-second timeout; results arrive in verificationCallbacks.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, getActivity(), verificationCallbacks);
        verifying = true;
    }

    private void verifyCode(String verificationId, String code) {
        // Does nothing when either the verification id or the code is empty.
        if (!TextUtils.isEmpty(verificationId) && !TextUtils.isEmpty(code)) {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            linkCredential(credential);
        }
    }

    /**
     * Returns the number unchanged when no country code is given; otherwise PhoneNumberUtils
     * returns the E.164 form (a plus sign, the calling code and the national number) or null if it
     * can't parse the number, which sendVerificationCode reports as an invalid number.
     */
    public String formatPhoneNumber(String isoCode, String phone) {
        if (!TextUtils.isEmpty(isoCode)) {
            // Format phone number to E.164 for the given country
            return PhoneNumberUtils.formatNumberToE164(phone, isoCode);
        }
        return phone;
    }

    void loadCountries() {
        countries=new ArrayList<>();
        // The placeholder goes in before the request, so the first row is the prompt and real
        // countries start at index 1.
        countries.add(new Country(getString(R.string.select_country),0));
        countryListener=new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(!isAdded()) {
                    return;
                }
                Country country;
                for(DataSnapshot snapshot:dataSnapshot.getChildren()) {
                    country=snapshot.getValue(Country.class);
                    country.key=snapshot.getKey();
                    // Skips any country the list already contains by equals(), so a repeated
                    // delivery adds nothing twice.
                    if(!countries.contains(country)) {
                        countries.add(country);
                    }
                }
                FirebaseCrashlytics.getInstance().log("SelectionFragment: countryList.size()"+countries.size());
                String lang=Locale.getDefault().getLanguage();
                countrySpinner.setAdapter(new ArrayAdapter<Country>(getActivity(), android.R.layout.simple_spinner_dropdown_item, countries));
                countrySpinner.setEnabled(true);
                // When the device language is Turkish, the country named "Türkiye" is preselected;
                // setSelection fires the item listener, which then loads its states.
                if(lang.equals("tr")) {
                    for(Country c:countries) {
                        if(c.name.equals("T\u00fcrkiye")) {
                            countrySpinner.setSelection(countries.indexOf(c));
                        }
                    }
                }
                // The listener removes itself after the first delivery, so the list is built from
                // a single read.
                dataRepository.removeCountriesListener(this);

            }
        };
        dataRepository.listenCountries(countryListener);
    }

    void loadStates(final Country country) {
        states=new ArrayList<>();
        // Same pattern as loadCountries: a placeholder first, filled from one delivery, and a new
        // list each call, so states of an earlier country are discarded.
        states.add(new State(getString(R.string.select_state),0,0));
        stateListener=new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(!isAdded()) {
                    return;
                }
                State state;
                for(DataSnapshot snapshot:dataSnapshot.getChildren()) {
                    state=snapshot.getValue(State.class);
                    state.key=snapshot.getKey();
                    if(!states.contains(state)) {
                        states.add(state);
                    }
                }
                FirebaseCrashlytics.getInstance().log("SelectionFragment: stateList.size()"+states.size());
                stateSpinner.setAdapter(new ArrayAdapter<State>(getActivity(), android.R.layout.simple_spinner_dropdown_item, states));
                stateSpinner.setEnabled(true);
                // Removed from this country's states after one delivery; the country is captured
                // as final for that call.
                dataRepository.removeCountryStatesListener(country,this);
            }
        };
        dataRepository.listenCountryStates(country,stateListener);
    }

    void loadDistricts(final State state) {
        districts=new ArrayList<>();
        // A fresh district list for each chosen state, with the prompt at index 0.
        districts.add(new District(getString(R.string.select_district),0,0));
        districtListener=new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(!isAdded()) {
                    return;
                }
                District district;
                for(DataSnapshot snapshot:dataSnapshot.getChildren()) {
                    district=snapshot.getValue(District.class);
                    district.key=snapshot.getKey();
                    if(!districts.contains(district)) {
                        districts.add(district);
                    }
                }
                FirebaseCrashlytics.getInstance().log("SelectionFragment: stateList.size()"+states.size());
                districtSpinner.setAdapter(new ArrayAdapter<District>(getActivity(), android.R.layout.simple_spinner_dropdown_item, districts));
                districtSpinner.setEnabled(true);
                // Removed after the first delivery, like the country and state listeners.
                dataRepository.removeTownsListener(state,this);
            }
        };
        dataRepository.listenTownsOfState(state,districtListener);
    }

    /**
     * Builds the school list for the chosen district. Unlike the other levels, it does not set a
     * key from the snapshot key, so School.key is whatever the stored value holds.
     */
    @Override
    public void onSnapshot(String parameter, DataSnapshot dataSnapshot) {
        if(!isAdded()) {
            return;
        }
        schools =new ArrayList<>();
        School school;
        for(DataSnapshot snapshot:dataSnapshot.getChildren()) {
            school=snapshot.getValue(School.class);
            // Skips entries already in the list by equals().
            if(!schools.contains(school)) {
                schools.add(school);
            }
        }
        // Sorts by name with a Collator for the default locale, so names follow that language's
        // alphabet rules rather than raw character codes.
        Collections.sort(schools, new Comparator<School>() {
            public int compareByName(School obj1, School obj2) {
                Collator collator = Collator.getInstance(Locale.getDefault());
                return collator.compare(obj1.name, obj2.name);
            }

            @Override
            public int compare(School obj1, School obj2) {
                return compareByName(obj1, obj2);
            }
        });
        // The prompt is inserted after sorting, so it stays at index 0 whatever the school names
        // are.
        schools.add(0,new School("","",getString(R.string.select_school),""));
        FirebaseCrashlytics.getInstance().log("SelectionFragment: schoolList.size()"+ schools.size());
        schoolSpinner.setAdapter(new ArrayAdapter<School>(getActivity(), android.R.layout.simple_spinner_dropdown_item, schools));
        schoolSpinner.setEnabled(true);

    }
}
