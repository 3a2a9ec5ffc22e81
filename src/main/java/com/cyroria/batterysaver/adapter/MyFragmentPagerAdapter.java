/*
 * Supplies pages from a caller-given fragment list: position n shows the nth fragment, and the
 * page count is the list size.
 */
package com.cyroria.batterysaver.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter{  
    private ArrayList<Fragment> fragmentsList; 
      
    /**
     * This constructor leaves fragmentsList null, so getCount and getItem need the two-argument
     * constructor.
     */
    public MyFragmentPagerAdapter(FragmentManager fm) {  
        super(fm);   
    }  
  
    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {  
        super(fm);  
        // The list is held by reference, so later changes by the caller are what the pager reads.
        this.fragmentsList = fragments;  
    }  
  
    @Override 
    public int getCount() {  
        return fragmentsList.size();  
    }  
  
    @Override
    public Fragment getItem(int position) {  
        return fragmentsList.get(position);
    }  
      
    /**
     * Returns FragmentPagerAdapter's default of POSITION_UNCHANGED, so notifyDataSetChanged does
     * not rebuild pages that already exist.
     */
    @Override 
    public int getItemPosition(Object object) {    
        return super.getItemPosition(object);  
    }  
}
