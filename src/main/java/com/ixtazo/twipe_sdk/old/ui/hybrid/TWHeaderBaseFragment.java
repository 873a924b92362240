/*
 * Builds one section per distinct page category of the parent TWHybridReaderFragment's page list,
 * keeping page order. It shows them in a spinner through an inner adapter. Choosing a section
 * calls the reader's categoryClicked. The reader calls selectCategory to keep the spinner in line
 * with the page shown. The stored currentCategory is set before the spinner moves, so these
 * programmatic moves don't call back into the reader. The close button hands the event to the
 * activity's back dispatcher.
 */
package com.ixtazo.twipe_sdk.old.ui.hybrid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixtazo.twipe_sdk.databinding.SpinnerDropdownItemBinding;
import com.ixtazo.twipe_sdk.databinding.ToHeaderPhoneDropdownLayoutBinding;
import com.ixtazo.twipe_sdk.internal.adapter.section.SectionItemHolder;
import com.ixtazo.twipe_sdk.old.api.helper.TWDownloadHelper;
import com.ixtazo.twipe_sdk.old.api.model.TWSection;
import com.ixtazo.twipe_sdk.old.data.database.model.PublicationPage;
import com.ixtazo.twipe_sdk.old.ui.reader.TWHybridReaderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The header over the reader: the publication's name, a dropdown of its sections (the page
 * categories, in page order) that moves the reader to the chosen one, and a button that closes the
 * reader. It sits in TWHybridReaderFragment's layout.
 */
public class TWHeaderBaseFragment extends Fragment {

    /**
     * Shared with the adapter, so after any change notifyDataSetChanged must run for the spinner
     * to see it.
     */
    private final List<TWSection> sections = new ArrayList<>();
    private final SectionAdapter adapter = new SectionAdapter();
    private ToHeaderPhoneDropdownLayoutBinding viewBinding;
    /**
     * Null until the reader or the user first picks a section.
     */
    private String currentCategory;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewBinding = ToHeaderPhoneDropdownLayoutBinding.inflate(inflater, container, false);
        // Closing acts like the system back button, so whatever back handling the activity has
        // runs.
        viewBinding.imageClose.setOnClickListener(v -> requireActivity().getOnBackPressedDispatcher().onBackPressed());
        viewBinding.spinnerMore.setAdapter(adapter);
        viewBinding.spinnerMore.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list that the adapter shows.
                TWSection section = sections.get(position);
                // The first selection is the spinner's own, before the reader has told its page.
                if (currentCategory != null && !section.getName().equals(currentCategory)) {
                    // Moves the reader only on a real change of section. A reselection of the
                    // shown category, such as one that selectCategory triggers, is skipped.
                    reader().categoryClicked(section, section.isSupplement());
                }
                // Updated even when the reader was not called, so the next selection compares
                // against it.
                currentCategory = section.getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return viewBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        viewBinding = null;
        super.onDestroyView();
    }

    /**
     * Assumes the parent is a TWHybridReaderFragment; any other parent throws ClassCastException.
     */
    private TWHybridReaderFragment reader() {
        return (TWHybridReaderFragment) getParentFragment();
    }

    /** Lists the sections of the reader's pages; they are the same in each download mode. */
    public void createCategories(TWDownloadHelper.DownloadMode downloadMode) {
        // Rebuilt from scratch, so calling this again does not duplicate sections.
        sections.clear();
        List<String> names = new ArrayList<>();
        // Every section of a publication gets the same supplement flag, which categoryClicked
        // receives.
        boolean supplement = !reader().getPublication().isMain();
        for (PublicationPage page : reader().getPublicationPagesList()) {
            // Pages without a category are skipped, and a category is added only once. For
            // categories A, A, B and A, the sections are A and B.
            if (page.getPageCategory() != null && !names.contains(page.getPageCategory())) {
                names.add(page.getPageCategory());
                // Each section keeps the number of the first page in its category, which the
                // dropdown row shows.
                sections.add(new TWSection(page.getPageCategory(), page.getPageNumber(), supplement));
            }
        }
        // The title is set only while a view exists; without one, only the section list changes.
        adapter.notifyDataSetChanged();
        if (viewBinding != null) {
            viewBinding.topNavTitle.setText(reader().getPublication().getPublicationName());
        }
    }

    public void selectCategory(String category) {
        currentCategory = category;
        // Stores the category even without a view, so later selections compare against it. Because
        // it is stored before setSelection, the listener's check does not call the reader back.
        for (int i = 0; viewBinding != null && i < sections.size(); i++) {
            if (sections.get(i).getName().equals(category)) {
                viewBinding.spinnerMore.setSelection(i);
            }
        }
    }

    public String getCurrentCategory() {
        return currentCategory;
    }

    /** This header has no newspaper switch. */
    public void showSwitchButton(boolean show) {
    }

    /** This header is the same in both orientations. */
    public void updateForOrientation(int orientation) {
    }

    /**
     * Shows the selected section through SectionItemHolder, and each dropdown row with its name
     * and first page number.
     */
    private final class SectionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public TWSection getItem(int position) {
            return sections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view carries its holder in its tag, so the holder is created only along
            // with a new view.
            SectionItemHolder holder = convertView == null ? new SectionItemHolder() : (SectionItemHolder) convertView.getTag();
            if (convertView == null) {
                convertView = holder.onCreateViewHolder(getLayoutInflater());
                convertView.setTag(holder);
            }
            // Binds every time, since a recycled view may have shown another section.
            holder.onBindViewHolder(getItem(position), true);
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // bind reuses a recycled row instead of inflating a new one.
            SpinnerDropdownItemBinding row = convertView == null
                    ? SpinnerDropdownItemBinding.inflate(getLayoutInflater(), parent, false) : SpinnerDropdownItemBinding.bind(convertView);
            row.text1.setText(getItem(position).getName());
            row.pageNumber1.setText(String.valueOf(getItem(position).getFirstPageNumber()));
            return row.getRoot();
        }
    }
}
