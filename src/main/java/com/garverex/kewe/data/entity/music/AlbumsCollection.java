/*
 * Groups a list of albums under a title and a subtitle.
 */
package com.garverex.kewe.data.entity.music;

import java.util.List;

public class AlbumsCollection {

    public String title;
    public String subtitle;
    public List<Album> albums;

}
