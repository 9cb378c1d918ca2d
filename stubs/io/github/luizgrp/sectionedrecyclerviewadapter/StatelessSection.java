/*
 * Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection of
 * SectionedRecyclerViewAdapter (1.2-style API; the library is not served by the Maven registry
 * here): a section that always shows its loaded items.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

public abstract class StatelessSection extends Section {

    public StatelessSection(SectionParameters sectionParameters) {
        super(sectionParameters);
    }
}
