/*
 * Shows one medication-and-note entry for editing: onCreateView loads its values either from the
 * stored PersonRecord whose m_iID matches the passed id, or, for id -1, straight from the
 * arguments, and bindData then fills the fields and sets the state of the save and delete buttons.
 * Saving through the right nav button posts the entry to "/v1/personTemp/edit", writes a
 * PersonRecord through EntryInsertTransaction and moves the medicine name to the front of the
 * PrefStore history. Deleting asks for confirmation first, then posts the same endpoint with an
 * empty symptom string and removes the matching records. MedicineHistoryAdapter lists that history
 * so a past medicine can be picked or removed.
 */
package app.medicine.note;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.account.EntryInsertTransaction;
import app.data.account.PersonRecord;
import app.data.account.ResultsDeleteTransaction;
import app.data.account.UserRepository;
import app.session.PrefStore;
import app.ui.base.MainFragment;
import app.dialog.MessageDialogFragment;

import com.ixmeria.tpbroadcast.R;

import app.json.AppUtils;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;

import io.realm.RealmFieldType;
import io.realm.RealmQuery;
import io.realm.internal.OsResults;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;
import io.realm.internal.core.DescriptorOrdering;
import io.realm.internal.fields.FieldDescriptor;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedicineNoteFragment extends MainFragment
{
    /** bundle key **/
    public static final String KEY_NOTE_ID = "iNoteID";
    public static final String KEY_DATE = "date";
    public static final String KEY_DATE_STR = "strDate";
    public static final String KEY_TIME_STR = "strTime";
    public static final String KEY_MED_STR = "strMedicine";
    public static final String KEY_NOTE_STR = "strNote";

    /** sections **/
    public TextView dateView, timeView;
    public Button deleteButton;
    public AppCompatEditText medicineEdit, noteEdit;
    public LinearLayout historyLayout;
    public ArrayList<String> medicineHistory;
    public MedicineHistoryAdapter historyAdapter;

    /** data **/
    public Date noteDate;
    public int noteId;
    public String dateText, timeText, medicineText, noteText;

    /**
     * Packs the values into the fragment's arguments for onCreateView to read; date must be
     * non-null because its millisecond value is stored, and a noteId of -1 marks an entry that has
     * no stored record yet.
     */
    public static MedicineNoteFragment newInstance(int noteId, Date date,
        String dateString, String timeString,
        String medicineString, String noteString)
    {
        MedicineNoteFragment fragment = new MedicineNoteFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_NOTE_ID, noteId);
        args.putLong(KEY_DATE, date.getTime());
        args.putString(KEY_DATE_STR, dateString);
        args.putString(KEY_TIME_STR, timeString);
        args.putString(KEY_MED_STR, medicineString);
        args.putString(KEY_NOTE_STR, noteString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_medicine_note, null);

        initNavBarWithRight(view, true, getString(R.string.note_title), 2);
        setStatusHeight(view);

        //初始化view
        dateView = view.findViewById(R.id.tvNoteDate);
        timeView = view.findViewById(R.id.tvNoteTime);
        medicineEdit = view.findViewById(R.id.etNoteMedicine);
        noteEdit = view.findViewById(R.id.etNoteNote);
        deleteButton = view.findViewById(R.id.btnDelete);

        //input focus change
        medicineEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                historyLayout.setVisibility(View.VISIBLE);
            }
        });

        medicineEdit.setOnEditorActionListener(new DoneActionListener(this));

        //initialize history recycle view
        historyLayout = view.findViewById(R.id.llMedicineHistory);
        RecyclerView historyView = view.findViewById(R.id.rvMedicineHistory);
        historyAdapter = new MedicineHistoryAdapter();
        historyView.setLayoutManager(new GridLayoutManager(context, 1));
        historyView.setHasFixedSize(true);
        historyView.setAdapter(historyAdapter);

        //history layout background click listener
        RelativeLayout background = view.findViewById(R.id.rlBackground);
        background.setOnClickListener(this);

        // Any exception while loading is only printed; if it happens before bindData, the fields
        // stay empty and the buttons keep their layout state.
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            try
            {
                noteId = bundle.getInt(KEY_NOTE_ID);

                if (noteId != -1)
                {
                    //Check realm database for notes
                    PersonRecord record = null;
                    UserRepository repository = UserRepository.INSTANCE;
                    Realm realm = repository.realm;
                    realm.checkIfValid();
                    // Equivalent to repository.realm.where(PersonRecord.class).equalTo("m_iID",
                    // noteId), taking only the first match.
                    RealmQuery query = new RealmQuery<>(realm, PersonRecord.class);
                    query.equalTo("m_iID", noteId);
                    PersonRecord found = (PersonRecord) query.findFirst();
                    if (found != null)
                    {
                        // copyFromRealm returns an unmanaged copy, so the getters below read plain
                        // in-memory values rather than live database fields.
                        record = repository.realm.copyFromRealm(found);
                    }
                    if (record != null)
                    {
                        noteDate = record.getRecordTime();
                        dateText = record.getRecordDate();
                        timeText = record.getRecordTimeText();
                        medicineText = record.getMedicineName();
                        noteText = record.getNoteContent();
                    }
                }
                else
                {
                    //values passed in the arguments
                    noteDate = new Date(bundle.getLong(KEY_DATE));
                    dateText = bundle.getString(KEY_DATE_STR);
                    timeText = bundle.getString(KEY_TIME_STR);
                    medicineText = bundle.getString(KEY_MED_STR);
                    noteText = bundle.getString(KEY_NOTE_STR);
                }
                bindData();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return view;
    }

    /**
     * Must run after historyAdapter exists, because it sets medicineHistory, which the adapter
     * reads for its item count and rows.
     */
    public final void bindData()
    {
        //show date and time
        dateView.setText(dateText);
        timeView.setText(timeText);
        medicineEdit.setText(medicineText);
        noteEdit.setText(noteText);

        //text change event
        medicineEdit.addTextChangedListener(inputWatcher);
        noteEdit.addTextChangedListener(inputWatcher);

        // An entry with no medicine and no note cannot be deleted and cannot be saved until
        // something is typed.
        if (TextUtils.isEmpty(medicineText) && TextUtils.isEmpty(noteText))
        {
            //hide delete button
            deleteButton.setVisibility(View.GONE);
            rightButton.setEnabled(false);
            rightButton.setColorFilter(ContextCompat.getColor(context, R.color.bright_gray));
        }
        else
        {
            //show delete button
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
            rightButton.setEnabled(true);
            rightButton.setColorFilter(null);
        }

        //Load history data
        medicineHistory = PrefStore.getInstance().medicineHistory;
        historyAdapter.notifyDataSetChanged();
    }

    public TextWatcher inputWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            //do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            //enable saving only when there is input
            String medicine = medicineEdit.getText().toString();
            String note = noteEdit.getText().toString();

            if (TextUtils.isEmpty(medicine) && TextUtils.isEmpty(note))
            {
                rightButton.setEnabled(false);
                rightButton.setColorFilter(ContextCompat.getColor(context, R.color.bright_gray));
            }
            else
            {
                rightButton.setEnabled(true);
                rightButton.setColorFilter(null);
            }
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            //do nothing
        }
    };

    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        // Every click first closes the history list and the keyboard, so tapping the background
        // (rlBackground) just dismisses them before falling through to the base handler.
        historyLayout.setVisibility(View.GONE);
        medicineEdit.clearFocus();
        hideKeyboard(medicineEdit);
        if (id == R.id.btnDelete)
        {
            handleDelete();
        }
        else
        {
            super.onClick(view);
        }
    }

    public MessageDialogFragment.ButtonListener confirmCallback = new MessageDialogFragment.ButtonListener()
    {
        @Override
        public void onLeftClick()
        {
            //do nothing
        }

        // Runs when the dialog's confirm button is pressed: the server receives the note's
        // timestamp with an empty symptom string, then every local PersonRecord whose m_iID equals
        // noteId is deleted and the screen closes.
        @Override
        public void onRightClick()
        {
            String url = buildUrl("/v1/personTemp/edit");
            JSONObject jsonData = buildTimestampRequest(userSettings.getUserId(), userSettings.getToken(),
                AppUtils.toTimestampString(noteDate), "");
            sendRequest("/v1/personTemp/edit", url, jsonData, false);

            //delete the note with this id from the database
            UserRepository repository = UserRepository.INSTANCE;
            int id = noteId;
            Realm realm = repository.realm;
            realm.checkIfValid();
            // An empty ordering leaves the results in table order, which does not matter because
            // all matches are deleted.
            DescriptorOrdering ordering = new DescriptorOrdering();
            RealmObjectSchema schema;
            TableQuery query;
            if (!RealmModel.class.isAssignableFrom(PersonRecord.class))
            {
                schema = null;
                query = null;
            }
            else
            {
                // The query is built directly on PersonRecord's table: the native handle from
                // nativeWhere starts an unfiltered query, and the equality on m_iID is added
                // below.
                schema = realm.schema.getSchemaForClass(PersonRecord.class);
                Table table = schema.table;
                long nativeWhere = table.nativeWhere(table.nativeTableRefPtr);
                query = new TableQuery(table.context, table, nativeWhere);
            }
            Integer boxedId = id;
            realm.checkIfValid();
            FieldDescriptor descriptor = schema.getFieldDescriptors("m_iID", RealmFieldType.INTEGER);
            if (boxedId == null)
            {
                long[] columnIndices = descriptor.getColumnKeys();
                long[] tablePointers = descriptor.getNativeTablePointers();
                query.nativeIsNull(query.nativePtr, columnIndices, tablePointers);
                query.queryValidated = false;
            }
            else
            {
                long[] columnIndices = descriptor.getColumnKeys();
                long[] tablePointers = descriptor.getNativeTablePointers();
                // The int id is widened to long because the native equality call compares integer
                // columns as long values.
                long value = boxedId.intValue();
                query.nativeEqual(query.nativePtr, columnIndices, tablePointers, value);
                query.queryValidated = false;
            }
            realm.checkIfValid();
            // Throws if the Realm configuration forbids queries on the UI thread; this callback
            // runs from a dialog click.
            realm.checkAllowQueriesOnUiThread();
            OsResults results = OsResults.createFromQuery(realm.sharedRealm, query, ordering);
            RealmResults matches = new RealmResults<>(realm, results, PersonRecord.class);
            // load() runs the query now, so the transaction receives results that are already
            // filled.
            matches.load();
            repository.realm.executeTransaction(new ResultsDeleteTransaction(repository, matches));
            goBack();
        }
    };

    /**
     * The dialog's left button (cancel) does nothing; only the right button (ok) reaches
     * confirmCallback.
     */
    private void handleDelete()
    {
        getActivity();
        //Show alert msg
        String msg = getString(R.string.note_delete_msg);
        String cancel = getString(R.string.dialog_cancel);
        String delete = getString(R.string.dialog_ok);
        showDialog(AppUtils.newTwoButtonDialog(msg, cancel, delete, confirmCallback));
    }

    @Override
    public void onRightNavClick()
    {
        //status check
        String note = noteEdit.getText().toString().replace(" ", "");
        String medicine = medicineEdit.getText().toString().replace(" ", "");
        if (note.length() == 0 && medicine.length() == 0)
        {
            return;
        }

        //send data
        JSONArray symptoms = new JSONArray();
        try
        {
            String noteInput = noteEdit.getText().toString();
            String medicineInput = medicineEdit.getText().toString();
            // When either raw field has text, both entries are added, note first and medicine
            // second; each carries its text under the "note" key, so an empty field is sent as "".
            if (!TextUtils.isEmpty(noteInput) || !TextUtils.isEmpty(medicineInput))
            {
                final String TYPE = "type";
                final String NOTE = "note";
                final String MEDICINE = "medicine";

                JSONObject noteEntry = new JSONObject();
                noteEntry.put(TYPE, NOTE);
                noteEntry.put(NOTE, noteInput);
                symptoms.put(noteEntry);

                JSONObject medicineEntry = new JSONObject();
                medicineEntry.put(TYPE, MEDICINE);
                medicineEntry.put(NOTE, medicineInput);
                symptoms.put(medicineEntry);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String url = buildUrl("/v1/personTemp/edit");
        JSONObject jsonData = buildTimestampRequest(userSettings.getUserId(), userSettings.getToken(),
            AppUtils.toTimestampString(noteDate), symptoms.toString());
        sendRequest("/v1/personTemp/edit", url, jsonData, false);

        //save the note locally
        PersonRecord record = new PersonRecord();
        record.loginName = userSettings.getUserName();
        record.fillDateParts(noteDate);
        // The stored record keeps the raw text with its spaces; a field is left unset when it held
        // only spaces.
        if (note.length() != 0)
        {
            record.note = noteEdit.getText().toString();
        }
        if (medicine.length() != 0)
        {
            record.medicineName = medicineEdit.getText().toString();

            //move the medicine to the top of the history
            PrefStore pref = PrefStore.getInstance();
            String medicineName = medicineEdit.getText().toString();
            // Removing before inserting at index 0 keeps each name once: saving B with history [A,
            // B, C] gives [B, A, C], and a new name D gives [D, A, B, C].
            if (pref.medicineHistory.contains(medicineName))
            {
                pref.medicineHistory.remove(medicineName);
            }
            pref.medicineHistory.add(0, medicineName);
            pref.save();
        }
        int id = noteId;
        // A new entry gets a fresh id from UserRepository.nextId(); an existing one keeps its id,
        // so the written record carries the same m_iID as the one that was loaded.
        if (id == -1)
        {
            record.id = UserRepository.INSTANCE.nextId();
        }
        else
        {
            record.id = id;
        }
        UserRepository repository = UserRepository.INSTANCE;
        repository.realm.executeTransaction(new EntryInsertTransaction(repository, record));
        goBack();
    }

    /**
     * Rows come from the fragment's medicineHistory field in list order, so the most recently
     * saved medicine is shown first.
     */
    public class MedicineHistoryAdapter extends RecyclerView.Adapter<MedicineHistoryAdapter.HistoryViewHolder>
    {

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_medicine_history, parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position)
        {
            // The name is also stored as the view's tag, so the click handlers read the row's own
            // value instead of a position that may be out of date.
            holder.medicineText.setText(medicineHistory.get(position));
            holder.medicineText.setTag(medicineHistory.get(position));
            holder.medicineText.setOnClickListener(view -> {
                String text = (String) view.getTag();
                medicineEdit.setText(text);
            });
            holder.deleteIcon.setTag(medicineHistory.get(position));
            holder.deleteIcon.setOnClickListener(this::onDeleteClick);
        }

        @Override
        public int getItemCount()
        {
            return medicineHistory.size();
        }

        public class HistoryViewHolder extends RecyclerView.ViewHolder
        {
            public TextView medicineText;
            public ImageView deleteIcon;

            public HistoryViewHolder(View view)
            {
                super(view);
                medicineText = view.findViewById(R.id.tvMedicineMsg);
                deleteIcon = view.findViewById(R.id.ivDelete);
            }
        }

        /**
         * After PrefStore removes the name, the list is read again and the whole adapter is
         * refreshed rather than a single row.
         */
        public void onDeleteClick(View view)
        {
            String medicine = (String) view.getTag();
            PrefStore.getInstance().removeHistory(medicine);
            medicineHistory = PrefStore.getInstance().medicineHistory;
            historyAdapter.notifyDataSetChanged();
        }
    }
}
