package it.galrivex.mobile.pdf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Page;
import com.radaee.reader.PDFReader;
import com.radaee.view.PDFVPage;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.model.PDFRewardsPageInfo;
import it.galrivex.mobile.model.PdfRewardsInfo;
import it.galrivex.mobile.model.Reward;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.task.NetworkTask;
import it.galrivex.mobile.prenotazione.ReservationActivity;
import it.galrivex.mobile.utils.CryptoUtils;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.DisplayUtils;
import it.galrivex.mobile.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PDFActivity extends Activity {

	public static final String PARAM_URL = "URL";
	public static final String PARAM_CATALOG_MODE = "CATALOG_MODE";
	public static final String PARAM_REWARDSINFO = "PARAM_REWARDSINFO";
	public static final String PARAM_SIZE_PDF = "PARAM_SIZE_PDF";
	public static final String TAG = PDFActivity.class.getName();

	private Document m_doc = new Document();
	private PDFReader m_reader;
	private SeekBar pageSeekBar;
	// pdf loading progress dialog
	private ProgressDialog progressDialog;
	private int sizePDF;

	// RewardsInfo data (pagine)
	private PdfRewardsInfo rewardsInfo;
	private String fileUrl;
	private Toast toast;
	private Button toggleListButton;
	private LinearLayout bottomPanel;
	private boolean isLandscape;
	private ProgressBar listViewProgress;

	private Boolean isCatalog;
	private ListView productsListView;
	private List<Reward> products;
	private PdfPromoItemsListAdapter listAdapter;
	// the selected page number (used in the results listener). Not synched to
	// the UI selected page number
	private int actualPageNumber;
	private int numTotPage;

	private int savedPage;

	private SparseArray<PDFRewardsPageInfo> pagesInfo;
	// we save the reward id lists in order to pop up in a dialog if only one is
	// present
	private SparseArray<List<Long>> rewardsPerPage;

	private DefaultHttpClient mClient;
	// per-page listeners, used to cache the results of the reward requests
	private SparseArray<RewardsNetworkListener> cachingListeners;

	/**
	 * Enum che indica la modalità di visualizzazione del tasto. Si comporta in
	 * modo diverso a seconda degli oggetti ReservationItem associati ad una
	 * pagina. - SINGLE indica che sulla pagina c'è un singolo reservationItem e
	 * quindi al clic deve aprire direttamente la reservation activity senza
	 * mostrare la lista - LIST indica che ci sono più di un ReservationItem :
	 * se premuto deve tirare fuori la lista e poi se voglio posso fare la
	 * singola prenotazione - MESSAGE indica che il tasto mostra solo un
	 * messaggio
	 * 
	 */
	public enum ButtonMode {
		SINGLE, LIST, MESSAGE
	}

	private ButtonMode buttonMode;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf);

		// inizializzaLayout
		int orientation = getResources().getConfiguration().orientation;
		getResources().getConfiguration();
		isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);

		// carico il file da mostrare
		fileUrl = getIntent().getStringExtra(PARAM_URL);
		// indica se stiamo visualizzando il catalogo: in caso positivo
		// mostriamo il pulsante prenotazioni
		isCatalog = getIntent().getBooleanExtra(PARAM_CATALOG_MODE, false);
		// The extra is a decimal string of bytes; -1 marks it as missing for DownloadFile.
		if (getIntent().getStringExtra(PARAM_SIZE_PDF) != null)
			sizePDF = Integer.parseInt(getIntent().getStringExtra(PARAM_SIZE_PDF));
		else
			sizePDF = -1;

		// Inizializza il pulsante prenotazioni
		toggleListButton = (Button) findViewById(R.id.showProductsButton);
		toggleListButton.setOnClickListener(toggleListButtonClick);

		// inizializza il pannello inferiore
		bottomPanel = (LinearLayout) findViewById(R.id.bottomPanel);

		// progressbar bottoms
		listViewProgress = (ProgressBar) findViewById(R.id.listViewProgress);

		// inizializza la listview dei prodotti prenotabili
		productsListView = (ListView) findViewById(R.id.productsListView);
		products = new ArrayList<Reward>();
		listAdapter = new PdfPromoItemsListAdapter(this, R.layout.pdf_promo_list_item, products);
		productsListView.setAdapter(listAdapter);
		productsListView.setOnItemClickListener(itemClickListener);

		// inizializzazione codice della libreria per la visualizzazione del PDF
		m_reader = (PDFReader) findViewById(R.id.pdfView);
		m_reader.setBackgroundColor(Color.GRAY);

		pageSeekBar = (SeekBar) findViewById(R.id.pageSeekBar);
		pageSeekBar.setOnSeekBarChangeListener(seekBarListener);

		// setup della struttura dati con le info delle pagine associate a ogni
		// premio.
		// I dati sono contenuti nell'extra
		PdfRewardsInfo pInfo = (PdfRewardsInfo) getIntent().getSerializableExtra(PARAM_REWARDSINFO);
		setRewardsInfo(pInfo);

		try {
			Global.Init(this);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

		// Set layout
		Global.def_view = 4;

		// Builds mClient with its timeouts; this must run before the download thread starts, since
		// DownloadFile uses mClient.
		init();

		// chiudo il documento aperto (lo riapro più tardi)
		m_doc.Close();

		progressDialog = new ProgressDialog(DisplayUtils.getThemedContext(this));
		progressDialog.setCancelable(false);
		if (isCatalog)
			progressDialog.setMessage(getString(R.string.download_catalogo_fidaty));
		else
			progressDialog.setMessage(getString(R.string.download_volantino_fidaty));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.show();
		// lanciare il thread di scaricamento del doc...
		DLog.d(TAG, "avvio thread");
		Thread t = new Thread(new Runnable() {
			public void run() {
				// se il file esiste già, verifico che si apra correttamente
				File file = new File(getPDFLocalFilePathFromUrl(fileUrl));
				// A file left from an earlier run is reused only if it opens; a negative result
				// deletes it so it is downloaded again below.
				if (file.exists()) {
					// try to open
					int ret = m_doc.Open(getPDFLocalFilePathFromUrl(fileUrl), null);
					if (ret < 0) {
						// torno a scaricare il file
						file.delete();
					}
					// Closed again so that the UI thread can open it fresh after any download.
					m_doc.Close();
				}

				if (!file.exists()) {
					// il file non esiste quindi lo scarichiamo
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					DLog.d(TAG, "scarico...");
					DownloadFile(fileUrl, file);
					DLog.d(TAG, "scaricato");

				}
				runOnUiThread(new Runnable() {

					public void run() {
						// scaricamento finito fa partire il documento

						progressDialog.dismiss();
						// The document is opened again here on the UI thread because the
						// background thread closes it after checking it; the reader must be bound
						// from the UI thread.
						final int ret = m_doc.Open(getPDFLocalFilePathFromUrl(fileUrl), null);
						numTotPage = m_doc.GetPageCount();
						// The seek bar is zero-based, so its maximum is the last page index; a
						// 40-page document gives a range of 0 to 39.
						pageSeekBar.setMax(m_doc.GetPageCount() - 1);
						pageSeekBar.setProgress(0);
						// Any nonzero result means the file could not be opened, and every such
						// case closes the activity.
						switch (ret) {
						case 0: // success
							// Set temporary cache path
							m_doc.SetCache(Global.tmp_path + "/temp.dat");
							m_reader.PDFOpen(m_doc, false, pdfReaderListener);
							if (savedPage > 0) {
								// Applies the same odd/even folding as OnPageChanged, so that
								// after rotation the restored page opens on the left half of its
								// spread; savedPage 6 goes to 5.
								if (isLandscape && savedPage > 0) {
									// solo se non è la prima si sposta
									if (savedPage % 2 != 0) // dispari:
										// goto(savedPage)
										m_reader.PDFGotoPage(savedPage);
									else
										// pari: goto(savedPage-1)
										m_reader.PDFGotoPage(savedPage - 1);
								}
								else
									m_reader.PDFGotoPage(savedPage);
							}
							break;

						case -1:
							finish();
							break;
						case -2:
							finish();
							break;
						case -3:
							finish();
							break;
						case -10:
							finish();
							break;
						default:
							finish();
							break;
						}
					}
				});

			}
		});
		t.start();
	}

	/**
	 * @param pInfo
	 */
	protected void setRewardsInfo(PdfRewardsInfo pInfo) {
		if (pInfo != null) {
			rewardsInfo = pInfo;
			// Costruzione della lista di associazioni Numero Pagina-->Lista
			// premi
			rewardsPerPage = new SparseArray<List<Long>>();
			pagesInfo = new SparseArray<PDFRewardsPageInfo>();
			for (PDFRewardsPageInfo p : rewardsInfo.getPagine()) {
				pagesInfo.put(p.getNumPagina(), p);
			}

			// This runs before Global.Init and before the document opens; processPageInfos(0) sets
			// up the first page.
			cachingListeners = new SparseArray<PDFActivity.RewardsNetworkListener>();
			// force the listener to process info
			runOnUiThread(new Runnable() {

				public void run() {
					processPageInfos(0);
				}
			});
		}
	}

	private String getPDFLocalFilePathFromUrl(String fileUrl) {
		// The name keeps the leading slash from lastIndexOf, so the path has a double slash; a URL
		// without a slash gives index -1 and substring throws.
		String flyerName = fileUrl.substring(fileUrl.lastIndexOf("/"));
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/esselungahd";
		File folder = new File(path);
		if (!folder.exists())
			folder.mkdir();
		else
			// elimina i file più vecchi di 40 giorni
			PDFActivity.removeTooOldFilesFromDir(folder.getPath(), 40);
		return path + "/" + flyerName + ".pdf";
	}

	// region listeners
	private ListView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// qui va lanciata la prenotazione
			Intent i = new Intent(PDFActivity.this, ReservationActivity.class);
			i.putExtra("PARAM_PDFREWARDSINFO", rewardsInfo);
			i.putExtra("PARAM_REWARD_ITEM", (Serializable) products.get(position));
			startActivity(i);

		}
	};

	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				m_reader.PDFGotoPage(progress);
			}
		}
	};

	// region methods
	protected boolean bottomPanelIsVisible() {
		// The panel counts as hidden when its height is 0, which is how hideBottomPanel hides it,
		// even while it is still VISIBLE.
		return (bottomPanel.getLayoutParams().height != 0 && bottomPanel.getVisibility() == View.VISIBLE);
	}

	protected void hideBottomPanel() {
		ViewGroup.LayoutParams params = bottomPanel.getLayoutParams();
		params.height = 0;
		bottomPanel.setLayoutParams(params);
	}

	protected void showBottomPanel() {
		ViewGroup.LayoutParams params = bottomPanel.getLayoutParams();
		// The height is in pixels, not density-independent units.
		params.height = 200;
		bottomPanel.setLayoutParams(params);
		bottomPanel.setVisibility(View.VISIBLE);
	}

	protected void showListProgress() {
		listViewProgress.setVisibility(View.VISIBLE);
	}

	protected void hideListProgress() {
		listViewProgress.setVisibility(View.GONE);
	}

	protected void showList() {
		productsListView.setVisibility(View.VISIBLE);
	}

	protected void hideList() {
		productsListView.setVisibility(View.GONE);
	}

	// scarica un file da un url e lo salva nel file indicato
	public void DownloadFile(String fileURL, File directory) {
		try {
			Log.d("fileUrl", fileURL);
			HttpGet mHttpGet;
			mHttpGet = NetworkUtils.createHttpGetRequest(fileURL, false);
			mHttpGet.addHeader("Accept", "application/pdf");
			HttpResponse mResponse = mClient.execute(mHttpGet);
			StatusLine parsedStatus = mResponse.getStatusLine();
			// For any status other than 200 nothing is written, so the empty file made by
			// createNewFile stays and fails to open.
			if (parsedStatus.getStatusCode() == 200) {
				URL url = new URL(fileURL);
				float file_size;
				if (fileURL.startsWith("https")) { // https
					HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
					try {
						urlConnection.setHostnameVerifier(CryptoUtils.createSSLSocketFactory().getHostnameVerifier());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The HTTPS connection is never connected explicitly, so getContentLength
					// makes its own request; either way this is a second request besides mHttpGet,
					// used only to size the progress bar.
					file_size = urlConnection.getContentLength();
				} else { // http
					URLConnection urlConnection = (URLConnection) url.openConnection();
					urlConnection.connect();
					file_size = urlConnection.getContentLength();
				}
				// When the server sends no length the size passed in the intent is used, and if
				// that is missing too a fixed guess is used, so the percentage may go over or stay
				// under 100.
				if (file_size < 0) { // se non sono riuscito a recuperarla
					if (sizePDF < 0) {
						// vuol dire che nemmeno l'extra è stato passato
						file_size = 3572864;
					}
					else {
						file_size = sizePDF;
					}
				}
				float downloadSize = 0;

				InputStream input = mResponse.getEntity().getContent();

				FileOutputStream output = new FileOutputStream(directory);

				byte data[] = new byte[1024 * 64];

				int count;

				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
					downloadSize += count;
					// Progress in percent: 1,000,000 bytes out of 4,000,000 gives 25.
					float ratio = 100 * downloadSize / file_size;

					final int percentage = Math.round(ratio);
					// Posted once per 64 KB block so the dialog is updated from the UI thread and
					// not from the download thread.
					runOnUiThread(new Runnable() {

						public void run() {
							progressDialog.setProgress(percentage);
						}
					});
				}
				output.flush();
				output.close();
			}
		} catch (ClientProtocolException e) {
			// A failed download removes the partial file so the next launch does not reuse it; the
			// open attempt on the UI thread then fails and finishes the activity.
			e.printStackTrace();
			directory.delete();
		} catch (IOException e) {
			e.printStackTrace();
			directory.delete();
		}
	}

	// region listeners
	private PDFReader.PDFReaderListener pdfReaderListener = new PDFReader.PDFReaderListener() {

		public void OnSelectEnd(String text) {
		}

		public void OnPageChanged(int pageno) {
			// In landscape two pages are shown side by side after a lone first page, so an even
			// index is the right half of a pair and is folded back to the odd left index (4
			// becomes 3) so both halves map to the same spread.
			if (isLandscape && pageno > 0) { // solo se non è la prima
				if (pageno % 2 != 0) // dispari: pagina corrente
					processPageInfos(pageno);
				else
					// pari: pagina precedente
					processPageInfos(pageno - 1);
			}
			else
				processPageInfos(pageno);
		}

		public void OnOpenURI(String url) {
		}

		public void OnOpenSound(int[] paras, String url) {
		}

		public void OnOpenMovie(String path) {
		}

		public void OnOpenAttachment(String name) {
		}

		public void OnOpen3D(String js) {
		}

		public void OnAnnotClicked(PDFVPage vpage, Page.Annotation annot) {
		}

	};

	private void init() {
		mClient = NetworkTask.getNewHttpClient();
		HttpParams params = mClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
		HttpConnectionParams.setSoTimeout(params, 30 * 1000);
		mClient.setParams(params);
	}

	/**
	 * Esegue tutte le operazioni necessarie per il cambiamento di pagina
	 * 
	 * @param pageno
	 *            Numero di pagina
	 */
	protected void processPageInfos(int pageno) {
		// la pagina viene presa solo se è diversa da quella attuale
		if (actualPageNumber != pageno + 1) {
			// actualPageNumber is one-based while pageno is zero-based: index 4 becomes page 5,
			// which is the key used for pagesInfo and rewardsPerPage.
			actualPageNumber = pageno + 1;
			// Keeps the seek bar in step with pages reached by swiping; setProgress does not call
			// back with fromUser=true, so this does not loop back into PDFGotoPage.
			pageSeekBar.setProgress(pageno);
			// mostro il numero di pagine
			if (toast == null) {
				toast = Toast.makeText(this, "Inizia", Toast.LENGTH_SHORT);
			}
			if (numTotPage != 0) {
				toast.setText((pageno + 1) + " di " + numTotPage);
				toast.show();
			}

			toggleListButton.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.GONE);
			// i premi vengono mostrati solo se l'utente ha una carta
			// selezionata e si sta visualizzando il catalogo
			if (CommonsBase.getInstance().getSelectedCardById(this) != null && isCatalog) {
				// In landscape the spread is the left page plus the next one, so both pages'
				// rewards are merged under the left page's number.
				PDFRewardsPageInfo pInfoLeft = pagesInfo.get(Integer.valueOf(actualPageNumber));
				PDFRewardsPageInfo pInfoRight = pagesInfo.get(Integer.valueOf(actualPageNumber + 1));
				List<Long> rewardIds = new ArrayList<Long>();
				// The list is replaced on every page visit, but a caching listener already stored
				// for this page keeps its original request count.
				rewardsPerPage.put(actualPageNumber, rewardIds);
				// aggiungi tutti i premi della pagina di sinistra
				if (pInfoLeft != null && pInfoLeft.getPremi() != null)
					rewardIds.addAll(pInfoLeft.getPremi());

				// in landscape sono visualizzate due pagine: aggiungi anche i
				// premi della pagina di destra
				if (isLandscape)
					if (pInfoRight != null && pInfoRight.getPremi() != null)
						rewardIds.addAll(pInfoRight.getPremi());

				toggleListButton.setText(R.string.prenota);
				// A message is only shown in portrait and takes priority over rewards; in
				// landscape the button only offers rewards.
				if (!isLandscape && pInfoLeft != null && pInfoLeft.getMessaggio() != null
						&& !pInfoLeft.getMessaggio().equals("")) {
					buttonMode = ButtonMode.MESSAGE;
					toggleListButton.setText(pInfoLeft.getMessaggio());
					// il pulsante deve essere mostrato sempre
					toggleListButton.setVisibility(View.VISIBLE);
				}
				else if (rewardIds.size() > 0) {
					// se é presente solo un reward il tasto apre direttamente
					// la prenotazione
					if (rewardIds.size() == 1) {
						buttonMode = ButtonMode.SINGLE;
						// il pulsante deve essere mostrato sempre
						toggleListButton.setVisibility(View.VISIBLE);
					}
					else {
						// sono presenti più premi, il tasto mostra la lista
						buttonMode = ButtonMode.LIST;
						// il pulsante deve essere mostrato sempre
						toggleListButton.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	}

	private View.OnClickListener toggleListButtonClick = new View.OnClickListener() {

		public void onClick(View view) {
			// in base al tipo di pulsante si comporta in modo diverso:
			// - in SINGLE lo manda direttamente nella
			// reservationActivity senza mostrare la lista
			// - in LIST mostra la lista e poi può passare alla
			// reservationActivity a seconda di quella cliccata
			// - in MESSAGE non fa nulla
			if (buttonMode != ButtonMode.MESSAGE) {
				if (buttonMode == ButtonMode.LIST) {
					// pulisci la lista precedente e mostra la progress
					// bar
					listAdapter.clear();
					showListProgress();
					hideList();
					if (bottomPanelIsVisible()) {
						hideBottomPanel();
						toggleListButton.setText(R.string.prenota);
					}
					else {
						toggleListButton.setText(R.string.chiudi);
						showBottomPanel();
						// vediamo se è stato già attivato un listener per
						// quella pagina: in tal caso si usano i dati in cache
						if (cachingListeners.get(actualPageNumber) == null) {
							// inizializza il listener
							RewardsNetworkListener r = new RewardsNetworkListener(actualPageNumber, rewardsPerPage
									.get(actualPageNumber).size());
							cachingListeners.put(actualPageNumber, r);
							// lancio le richieste al server per i premi
							for (Long rewardId : rewardsPerPage.get(actualPageNumber)) {
								NetworkService.getInstance().getPdfReward(rewardsInfo.getUrlListaPremi(),
										rewardId.toString(), cachingListeners.get(actualPageNumber));
							}
						}
						else {
							((RewardsNetworkListener) cachingListeners.get(actualPageNumber)).showCachedData();
						}
					}
				}
				else {
					Intent i = new Intent(PDFActivity.this, ReservationActivity.class);
					i.putExtra("PARAM_PDFREWARDSINFO", rewardsInfo);
					// SINGLE mode is set only when the page has exactly one reward id, so index 0
					// exists here.
					i.putExtra("PARAM_REWARD_ITEM_ID", rewardsPerPage.get(actualPageNumber).get(0)
							.toString());
					startActivity(i);
				}
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		m_reader.invalidate();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// recupera la pagina salvata solo se è stato rintracciato il
		// bundle
		if (savedInstanceState != null && savedInstanceState.getInt("pageSeekBar") >= 0)
			savedPage = savedInstanceState.getInt("pageSeekBar");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// salva la pagina attuale (indice a base zero)
		super.onSaveInstanceState(outState);
		// Saves a zero-based index: one-based page 7 is stored as 6. Before any page is processed
		// this stores -1, which onRestoreInstanceState ignores.
		outState.putInt("pageSeekBar", actualPageNumber - 1);
	}

	@Override
	protected void onDestroy() {
		if (m_reader != null)
			m_reader.PDFClose();
		m_doc.Close();
		super.onDestroy();
	}

	/*
	 * Elimina i file più vecchi di una certa soglia stabilita, lasciando
	 * intatti i file più recenti. Ritorna l'esito dell'ultima cancellazione.
	 * 
	 * @param String folderName nome della cartella da cui eliminare i file
	 * 
	 * @param int numberOfDays cancella i file più vecchi di questo numero di
	 * giorni
	 */
	public static boolean removeTooOldFilesFromDir(String folderName, int numberOfDays) {
		// Only the result of the last deletion is returned; earlier failures are lost, and false
		// is also returned when nothing was old enough.
		boolean ok = false;
		File dir;
		File[] filesIntoDir;

		// apro la cartella
		dir = new File(folderName);

		if (dir.isDirectory()) {
			// reperisco i file contenuti nella cartella
			filesIntoDir = dir.listFiles();

			// controllo l'ultima data di modifica di ogni
			// file e se il file è vecchio di un tot. di giorni,
			// allora lo cancello
			if (filesIntoDir != null && filesIntoDir.length > 0) {
				for (int i = 0; i < filesIntoDir.length; i++) {
					if (filesIntoDir[i].isFile()) {

						long lastUpdateOfFile = filesIntoDir[i].lastModified();

						// rilevo l'ultima data di modifica
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(lastUpdateOfFile);

						// calcolo la data di oggi meno il tot. di giorni passati come parametro di grazia
						Calendar today = Calendar.getInstance();
						// The cutoff is measured from now, including the time of day: with 40
						// days, a file changed 40 days and one hour ago is deleted.
						today.add(Calendar.DAY_OF_YEAR, (-1 * numberOfDays));

						// se l'ultima data di modifica del file è precedente
						// alla soglia, allora il file va cancellato.
						if (cal.before(today)) {
							// se il file è vecchio di piu di un tot. di giorni, lo cancello
							ok = filesIntoDir[i].delete();
						}
					}
				}
			}
		}

		return ok;
	}

	// endregion

	public class MReaderpdf implements Serializable {

		private static final long serialVersionUID = 1L;
		private Document mDoc;
		private SeekBar seekBar;

		public SeekBar getSeekBar() {
			return seekBar;
		}

		public void setSeekBar(SeekBar seekBar) {
			this.seekBar = seekBar;
		}

		public Document getmDoc() {
			return mDoc;
		}

		public void setmDoc(Document mDoc) {
			this.mDoc = mDoc;
		}

	}

	/**
	 * Collects reward replies for one page and fills the list only when every request has answered
	 * and that page is still the one shown.
	 */
	private class RewardsNetworkListener extends NetworkServiceListener {

		private int totalRequests = 0;
		private int pageNumber = 0;
		private int requestsCounter = 0;
		private ArrayList<Reward> pageRewards;

		public RewardsNetworkListener(int pageNumber, int totalResquests) {
			this.totalRequests = totalResquests;
			this.pageNumber = pageNumber;
			pageRewards = new ArrayList<Reward>();
		}

		public void showCachedData() {
			// Called on the UI thread from the click handler, so showData runs directly without
			// posting.
			if (requestsCounter == totalRequests && actualPageNumber == pageNumber)
				showData();
		}

		@Override
		public synchronized void getRewardPerformed(Reward reward) {
			// Failed requests never increase the counter, so a page with any failed request never
			// reaches its total and the list is not shown.
			requestsCounter++;
			pageRewards.add(reward);
			// If the user has moved to another page the data stays cached and is shown by
			// showCachedData when they return.
			if (requestsCounter == totalRequests && actualPageNumber == pageNumber) {
				runOnUiThread(new Runnable() {

					public void run() {
						showData();
					}
				});
			}
		}

		private void showData() {
			hideListProgress();
			listAdapter.clear();
			for (Reward r : pageRewards) {
				listAdapter.add(r);
			}
			showList();
		}

		@Override
		public void onNetworkCallFailed(int statusCode) {
			super.onNetworkCallFailed(statusCode);
			requestFailed();
		}

		@Override
		public void onNetworkCallFailed(Throwable throwable) {
			super.onNetworkCallFailed(throwable);
			requestFailed();
		}

		private void requestFailed() {
			runOnUiThread(new Runnable() {

				public void run() {
					if (cachingListeners.get(pageNumber) == RewardsNetworkListener.this)
						cachingListeners.remove(pageNumber);
					if (actualPageNumber == pageNumber)
						hideListProgress();
				}
			});
		}
	}

	// endregion
}
