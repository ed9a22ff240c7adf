/*
 * Fills a list_item_pet row for each PetModel: the avatar goes into a CircleImageView through
 * loadImage with default_head as its second argument, and the nickname, gender and age are set as
 * text. Recycled rows are reused, and their views are found through ViewHolder.
 */
package com.velvivik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.quickdev.library.adapter.ListBaseAdapter;
import com.velvivik.R;
import com.velvivik.bean.PetModel;
import com.velvivik.imagedownload.CircleImageView;

import java.util.List;

/**
 * 宠主的宠物: avatar, nickname, gender and age.
 */
public class PetsAdapter extends ListBaseAdapter<PetModel> {

    public PetsAdapter(Context context, List<PetModel> list) {
        super(context, list);
    }

    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_item_pet, parent, false);
        }
        PetModel pet = getItem(position);
        CircleImageView photo = ViewHolder.get(convertView, R.id.pet_photo_img);
        TextView nameTv = ViewHolder.get(convertView, R.id.name_tv);
        TextView sexTv = ViewHolder.get(convertView, R.id.sex_tv);
        TextView ageTv = ViewHolder.get(convertView, R.id.age_tv);
        // Called on every bind, so a recycled row is loaded again from this pet's avatar.
        photo.loadImage(pet.avatar, R.drawable.default_head);
        nameTv.setText(pet.nickname);
        sexTv.setText(pet.gender);
        // age is passed to setText as text; an int here would be taken as a string resource id
        // instead.
        ageTv.setText(pet.age);
        return convertView;
    }
}
