/*
 * RelationData turns a relation index (nameId) and an avatar index (photoId) into a display name
 * from a string-array resource and a drawable id. Both constructors choose the arrays by
 * Utils.isODM. The setters check each index against the chosen array and throw when it is out of
 * range. The getters then look the index up, so a valid index has to be set before lookups. Both
 * indexes start at 8.
 */
package com.teldalia.kt.loc.data;

import android.content.Context;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;

public class RelationData {
    /**
     * The default 8 is in range for every drawable table. getNameByNameId works without a prior
     * setNameId only if the resource array has at least nine entries; otherwise it throws
     * ArrayIndexOutOfBoundsException.
     */
    private int nameId = 8;
    private int photoId = 8;
    public int background = 0;
    /**
     * Lookup is by position, so indexes 0 to 8 map to img_family_1 to img_family_9 in order.
     */
    public static final int[] imageId = {R.drawable.img_family_1,
            R.drawable.img_family_2, R.drawable.img_family_3,
            R.drawable.img_family_4, R.drawable.img_family_5,
            R.drawable.img_family_6, R.drawable.img_family_7,
            R.drawable.img_family_8, R.drawable.img_family_9,
    };


    public static final int[] newImageId = {R.drawable.new_img_family_1,
            R.drawable.new_img_family_2, R.drawable.new_img_family_3,
            R.drawable.new_img_family_4, R.drawable.new_img_family_5,
            R.drawable.new_img_family_6, R.drawable.new_img_family_7,
            R.drawable.new_img_family_8, R.drawable.new_img_family_9
    };

    public static final int[] newFNImageId = {R.drawable.icon_new_fn1,
            R.drawable.icon_new_fn2, R.drawable.icon_new_fn3,
            R.drawable.icon_new_fn4, R.drawable.icon_new_fn5,
            R.drawable.icon_new_fn6, R.drawable.icon_new_fn7,
            R.drawable.icon_new_fn8, R.drawable.icon_new_fn9,
    };
    /**
     * This table has 12 entries and is not in numeric order. For example, index 6 gives
     * icon_new_fn8, index 8 gives icon_new_fn10, and index 11 gives icon_new_fn0. Reordering it
     * changes which icon every stored index shows.
     */
    public static final int[] cttsImageId = {R.drawable.icon_new_fn1,
            R.drawable.icon_new_fn2, R.drawable.icon_new_fn3,
            R.drawable.icon_new_fn4, R.drawable.icon_new_fn5,
            R.drawable.icon_new_fn6, R.drawable.icon_new_fn8,
            R.drawable.icon_new_fn7, R.drawable.icon_new_fn10,
            R.drawable.icon_new_fn9, R.drawable.icon_new_fn11,
            R.drawable.icon_new_fn0};

    /**
     * This table has 12 entries in plain numeric order, so index i gives icon_new_fn(i+1); for
     * example, index 6 gives icon_new_fn7.
     */
    public static final int[] ctts1601ImageId = {R.drawable.icon_new_fn1,
            R.drawable.icon_new_fn2, R.drawable.icon_new_fn3,
            R.drawable.icon_new_fn4, R.drawable.icon_new_fn5,
            R.drawable.icon_new_fn6, R.drawable.icon_new_fn7,
            R.drawable.icon_new_fn8, R.drawable.icon_new_fn9,
            R.drawable.icon_new_fn10, R.drawable.icon_new_fn11,
            R.drawable.icon_new_fn12};


    public String[] nameArraysStrings;
    private String[] nameArraysStrings2;

    /**
     * The ODM table has 12 entries. In ODM mode, every getPhotoByPhotoId variant reads from it, so
     * photoId may range from 0 to 11.
     */
    public static final int[] imageId1 = {R.drawable.public_head_father,
            R.drawable.public_head_mother,
            R.drawable.public_head_yeye,
            R.drawable.public_head_nainai,
            R.drawable.public_head_grandpa,
            R.drawable.public_head_grandma,
            R.drawable.public_head_defaultgirl,
            R.drawable.public_head_defaultboy,
            R.drawable.public_head_dog,
            R.drawable.public_head_cat,
            R.drawable.public_head_defaultsecrit,
            R.drawable.icon_new_fn11};

    /**
     * These nine entries repeat the first nine of cttsImageId in the same order.
     */
    public static final int[] imageId2 = {R.drawable.icon_new_fn1,
            R.drawable.icon_new_fn2, R.drawable.icon_new_fn3,
            R.drawable.icon_new_fn4, R.drawable.icon_new_fn5,
            R.drawable.icon_new_fn6, R.drawable.icon_new_fn8,
            R.drawable.icon_new_fn7, R.drawable.icon_new_fn10,
    };

    public String avatar;
    public int[] photoIds;


    /**
     * In ODM mode, both name arrays are loaded from the same resource, so the two name getters
     * return the same string for the same index.
     */
    public RelationData(Context context) {
        if (Utils.isODM) {
            photoIds = imageId1;
            nameArraysStrings = context.getResources()
                    .getStringArray(R.array.relations_public);
            nameArraysStrings2 = context.getResources()
                    .getStringArray(R.array.relations_public);
        } else {
            photoIds = imageId;
            nameArraysStrings = context.getResources()
                    .getStringArray(R.array.relations_array);
            nameArraysStrings2 = context.getResources()
                    .getStringArray(R.array.relations_array2);
        }
    }

    /**
     * The arrays must be assigned before the setters run, because setNameId and setPhotoId check
     * against them. An out-of-range argument makes the constructor throw.
     */
    public RelationData(Context context, int nameId, int photoId) {
        if (Utils.isODM) {
            photoIds = imageId1;
            nameArraysStrings = context.getResources()
                    .getStringArray(R.array.relations_public);
            nameArraysStrings2 = context.getResources()
                    .getStringArray(R.array.relations_public);
        } else {
            photoIds = imageId;
            nameArraysStrings = context.getResources()
                    .getStringArray(R.array.relations_array);
            nameArraysStrings2 = context.getResources()
                    .getStringArray(R.array.relations_array2);
        }
        setNameId(nameId);
        setPhotoId(photoId);
    }

    /**
     * An out-of-range index throws NullPointerException, not an index exception, so a caller that
     * guards this call must catch that type.
     */
    public void setNameId(int nameId) {
        if (nameId < 0 || nameId >= nameArraysStrings.length) {
            throw new NullPointerException("set nameId error");
        }
        this.nameId = nameId;
    }

    /**
     * This check uses the second array but writes the same nameId field. If the two arrays differ
     * in length, a value accepted here can make getNameByNameId go out of range.
     */
    public void setNameId2(int nameId) {
        if (nameId < 0 || nameId >= nameArraysStrings2.length) {
            throw new NullPointerException("set nameId error");
        }
        this.nameId = nameId;
    }

    /**
     * The check uses photoIds only, yet the other getters stay in range. Outside ODM, photoIds is
     * imageId with nine entries, and every other table has at least nine. In ODM mode, every
     * getter reads imageId1 itself.
     */
    public void setPhotoId(int photoId) {
        if (photoId < 0 || photoId >= photoIds.length) {
            throw new NullPointerException("set photoId error");
        }
        this.photoId = photoId;
    }

    public String getNameByNameId() {
        return nameArraysStrings[nameId];
    }

    public String getNameByNameId2() {
        return nameArraysStrings2[nameId];
    }

    public int getPhotoByPhotoId() {
        return photoIds[photoId];
    }

    /**
     * Outside ODM, photoId 6 gives newImageId[6], which is new_img_family_7.
     */
    public int getPhotoByPhotoId2() {
        return Utils.isODM ? imageId1[photoId] : newImageId[photoId];
    }

    public int getPhotoByPhotoId3() {
        return Utils.isODM ? imageId1[photoId] : newFNImageId[photoId];
    }

    /**
     * Outside ODM, photoId 6 gives cttsImageId[6], which is icon_new_fn8, not icon_new_fn7.
     */
    public int getPhotoByPhotoId4() {
        return Utils.isODM ? imageId1[photoId] : cttsImageId[photoId];
    }

    public int getPhotoByPhotoId5() {
        return Utils.isODM ? imageId1[photoId] : ctts1601ImageId[photoId];
    }

    public int getNameId() {
        return nameId;
    }

    public int getPhotoId() {
        return photoId;
    }

    /**
     * This returns the internal array itself, so a caller's writes to it change the names this
     * object returns.
     */
    public String[] getRelationArray() {
        return nameArraysStrings;
    }

    public String[] getRelationArray2() {
        return nameArraysStrings2;
    }
}
