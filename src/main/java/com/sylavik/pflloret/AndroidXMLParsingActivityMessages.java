package com.sylavik.pflloret;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Llistat dels missatges amb el tutor: com els comunicats, amb les seves pàgines i el seu adapter.
 */
public class AndroidXMLParsingActivityMessages extends AndroidXMLParsingActivity implements MyRecyclerViewAdapterMessages.ItemClickListener {

	private MyRecyclerViewAdapterMessages adapter;

	{
		llista = "missatges.php";
		fitxa = "missatge.php";
		element = "missatge";
	}

	@Override
	RecyclerView.Adapter<?> creaAdapter(ArrayList<HashMap<String, String>> dades) {
		adapter = new MyRecyclerViewAdapterMessages(this, dades);
		adapter.setClickListener(this);
		return adapter;
	}

	@Override
	String getItem(int position) {
		return adapter.getItem(position);
	}
}
