/*
 * Binds each unit entry's word, phonetic and meaning to a row and forwards row events to the
 * caller's WordCallback. A click speaks the word and reports the position, and gaining focus asks
 * the caller to scroll there. startPosition names the row that should take focus the first time it
 * is bound, and is cleared at that bind.
 */
package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.EnglishSententsBean;

import java.util.List;

/**
 * The words of a unit, one row each: the word, its phonetic and its meaning. Clicking a row speaks
 * its word; the focused row is scrolled to by the callback. The row at the start position takes
 * the focus once the list is shown.
 */
public class WordAdapter extends RecyclerView.Adapter<WordAdapter.ViewHolder> {

    /**
     * Implemented by the screen holding the list; its calls come from row click and focus
     * listeners on the UI thread.
     */
    public interface WordCallback {
        /** Speaks the text (may be empty when the entry has no word). */
        void speak(String text);

        void onItemClick(int position);

        /** Brings the row into view. */
        void scrollToPosition(int position);
    }

    private final Context context;
    private final List<EnglishSententsBean.ResultBean> words;
    private final WordCallback callback;
    /**
     * Row to focus on first bind, or NO_POSITION once used; a position that no row ever binds to
     * means no row takes focus.
     */
    private int startPosition;

    public WordAdapter(Context context, List<EnglishSententsBean.ResultBean> words, WordCallback callback, int position) {
        this.context = context;
        this.words = words;
        this.callback = callback;
        this.startPosition = position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_english_word, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final EnglishSententsBean.ResultBean item = words.get(position);
        holder.wordText.setText(item.getWord());
        holder.phoneticText.setText(item.getPhonetic());
        holder.meaningText.setText(item.getMeaning());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.speak(item.getWord());
                // speak comes before onItemClick, so the word is handed off before the caller's
                // click handling starts.
                callback.onItemClick(position);
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    callback.scrollToPosition(position);
                }
            }
        });
        if (position == startPosition) {
            // Once only, and after the caller has set the list up (its layout manager included).
            startPosition = RecyclerView.NO_POSITION;
            // With startPosition 3, row 3 requests focus the first time it is bound; binding it
            // again after scrolling back changes nothing.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    holder.itemView.requestFocus();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return words == null ? 0 : words.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView wordText;
        final TextView phoneticText;
        final TextView meaningText;

        ViewHolder(View itemView) {
            super(itemView);
            wordText = itemView.findViewById(R.id.tv_word);
            phoneticText = itemView.findViewById(R.id.tv_phonetic);
            meaningText = itemView.findViewById(R.id.tv_meaning);
        }
    }
}
