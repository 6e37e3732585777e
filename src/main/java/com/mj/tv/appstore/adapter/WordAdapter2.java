/*
 * Shows each string of the caller's list as one TextView row and reports a tapped string to the
 * WordClickListener. The list is held, not copied, so the caller's later changes show after a
 * notify.
 */
package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mj.tv.appstore.R;

import java.util.List;

/**
 * The characters of a word in a row (TermsActivity's top bar); a click on one hands it to the
 * listener. The list is the caller's own: refill it and call notifyDataSetChanged.
 */
public class WordAdapter2 extends RecyclerView.Adapter<WordAdapter2.ViewHolder> {

    public interface WordClickListener {
        void onWordSelected(String word);
    }

    private final Context context;
    /**
     * Read on each bind and by getItemCount, which treats null as empty.
     */
    private final List<String> words;
    private final WordClickListener listener;

    public WordAdapter2(Context context, List<String> words, WordClickListener listener) {
        this.context = context;
        this.words = words;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_terms_word, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String word = words.get(position);
        holder.wordText.setText(word);
        // The click is set on the text view, not the whole row, and a null listener just makes
        // clicks do nothing.
        holder.wordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWordSelected(word);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return words == null ? 0 : words.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView wordText;

        ViewHolder(View itemView) {
            super(itemView);
            wordText = itemView.findViewById(R.id.tv_word);
        }
    }
}
