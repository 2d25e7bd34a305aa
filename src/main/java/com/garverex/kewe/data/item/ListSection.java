/*
 * Section header item whose equality is decided by its title alone.
 */
package com.garverex.kewe.data.item;

public class ListSection extends Item {

    public String title;

    public ListSection(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ListSection) {
            ListSection listSection = (ListSection) obj;
            // Calls equals on the other section's title, so that title must not be null.
            return listSection.title.equals(title);
        }
        return false;
    }
}
