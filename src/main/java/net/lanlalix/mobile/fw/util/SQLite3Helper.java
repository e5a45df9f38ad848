/*
 * Keeps tickets, their vouchers and annual membership cards in an on-device SQLite file with three
 * tables, and maps rows to and from the value objects. Each write method opens the writable
 * database into the shared static field, runs its replace, update or delete calls (most of them
 * inside a transaction) and closes the database again. Each read method takes its own readable
 * handle, copies every matching row column by column into a new value object, then closes the
 * cursor and the handle. Replace calls overwrite any row whose primary key already exists, so
 * resending the same ticket, voucher or card updates it rather than duplicating it.
 */
package net.lanlalix.mobile.fw.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrenia.ticket.fw.common.vo.AnnualVO;
import com.welrenia.ticket.fw.common.vo.TicketInterface;
import com.welrenia.ticket.fw.common.vo.TicketVO;
import com.welrenia.ticket.fw.common.vo.VoucherVO;

import java.util.ArrayList;
import java.util.List;

public class SQLite3Helper extends SQLiteOpenHelper
{
    /**
     * Shared by every write method: openDB sets it and closeDB or close() ends it, so closeDB must
     * only follow openDB. The read methods declare a local variable of the same name instead of
     * using this one.
     */
    private static SQLiteDatabase db;
    /**
     * Created lazily by getInstance. The context passed on the first call is the one kept; later
     * contexts are ignored.
     */
    private static SQLite3Helper instance;

	private static final String DB_NAME = "lwt_1207.sql";
	private static final String DB_TABLE_TICKET = "TICKET";
	private static final String DB_TABLE_VOUCHER = "VOUCHER";
	private static final String DB_TABLE_ANNUAL = "ANNUAL";

	
	/**
	 * Passed to SQLiteOpenHelper. Raising it makes the helper call onUpgrade on existing files,
	 * and onUpgrade here only logs, so the tables are left as they are.
	 */
	private static final int    DB_VERSION = 1;
	
	
	/**
	 * Returns the one cached helper, building it on the first call.
	 */
	public static SQLite3Helper getInstance( Context ctx )
	{
		if ( instance == null )
		{
			instance = new SQLite3Helper( ctx );
		}		
		return instance;
		
	}	

	public SQLite3Helper( Context context ) 
	{
		super( context, DB_NAME, null, DB_VERSION );
	}
	

	/**
	 * Runs only when the database file does not exist yet, so the tables are built once per
	 * install.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		ELog.debug("SQLite3Helper", " SQLITE3 ON CREATE");
		
		createTable(db); 
	}
	

	/**
	 * Only logs the two version numbers and changes no tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		ELog.debug("SQLite3Helper", " SQLITE3 UPGRADE : OLD " + oldVersion + " , NEW " + newVersion);	
	}
	
	private void createTable(SQLiteDatabase db ) 
	{
		// CUSTRESVNUM is the primary key, so replaceTicket keeps one row per value of it. Every
		// column is TEXT, including the dates, times and counts.
		String sql = "CREATE TABLE IF NOT EXISTS "+ DB_TABLE_TICKET + 
        "(" +
		"RESVNUM		    TEXT, " + 
		"SELLITEMCD		    TEXT, " + 
		"PRTTKTSEQ		    TEXT, " + 
		"RTNTKTSTATUS		TEXT, " + 
		"TKTMSRINFO		    TEXT, " + 	
		"CUSTRESVNUM	    TEXT PRIMARY KEY, " + 
		"TKTSTARTDATE		TEXT, " + 
		"TKTENDDATE		    TEXT, " + 
		"SPECIFIEDDATE      TEXT, " + 
		"COUPONYN		TEXT, " + 
		"COUPONNO		TEXT, " + 
		"DNTYPECD		    TEXT, " + 
		"LGSMTYPECD		    TEXT, " +
		"GDNTYPENM		    TEXT, " +
		"GLGSMTYPENM		TEXT, " +
		"CUSTID		    TEXT, " +
		"DEVICEID		TEXT, " +
		"CI			    TEXT, " +
		"TKTSEED		    TEXT, " +
		"ENTERDATE	    TEXT, " +
		"ENTERTIME	    TEXT, " +
		"BASEUSETIME	    TEXT, " +
		"TIMECODE		TEXT, " +
		"OVERSELLYN	    TEXT, " +
		"EVENTDESC	    TEXT, " +
		"CUSTNM   		TEXT, " +
		"GNTYPENM	    TEXT, " +
		"LGSMTYPENM	    TEXT, " +
		"CANCELDTTM	    TEXT, " +
		"OUTBGTTIME	    TEXT, " +
		"OUTTRYTIME	    TEXT, " +
		"OUTTIME   	    TEXT, " +
		"OUTYN     	    TEXT, " +
		"OVERSELLCOUNT   TEXT, " +
		"TKTNM			TEXT, " +
		"GLOBALTKTNM		TEXT, " +
		"PUSHTYPE		TEXT, " +
		"GIFTYN			TEXT, " +
		"GIFTREGYN		TEXT, " +
		"GIFTREGDTTM		TEXT, " +
		"RESVDTTM		TEXT " +
		" );";
		
		db.execSQL(sql);
		
        // The key spans eight columns, so a voucher is overwritten only when all eight values
        // match an existing row. Vouchers are linked to tickets through CUSTRESVNUM.
        sql = "CREATE TABLE IF NOT EXISTS "+ DB_TABLE_VOUCHER + 
                "(" +
                "CUSTRESVNUM		TEXT, " + 
                "PRTDATE			TEXT, " + 
                "PRTPOSID		TEXT, " + 
                "PRTSLIPID		TEXT, " + 
                "PRTTKTSEQ	 	TEXT, " + 
                "PRTEVENTCD		TEXT, " + 
                "PRTEVENTSEQ		TEXT, " + 
                "SELLITEMCD		TEXT, " + 
                "DSPLYCONTENTS 	TEXT, " +
                "SELLITEMNM 		TEXT, " +  
                "SELLITEMNMKOR	TEXT, " + 
                "USEPROCYN		TEXT, " + 
                "USENOTICE 	 	TEXT, " +
                "PRIMARY KEY(CUSTRESVNUM, PRTDATE, PRTPOSID, PRTSLIPID, PRTTKTSEQ, PRTEVENTCD, PRTEVENTSEQ, SELLITEMCD) " +        		
                " );";
        
        db.execSQL(sql);
        
        // One row per CARDPUBLISHNO. VALENDDATE is the column that deleteAnnualTicket compares
        // against.
        sql = "CREATE TABLE IF NOT EXISTS "+ DB_TABLE_ANNUAL + 
                "(" +
                "CARDPUBLISHNO   TEXT PRIMARY KEY, " + 
                "MBARCDSEED      TEXT, " + 
                "APLYMEMBNM      TEXT, " + 
                "VALSTARTDATE    TEXT, " + 
                "VALENDDATE      TEXT, " + 
                "PHOTOPATHNM     TEXT, " + 
                "MEMBGRD		TEXT, " + 
                "MEMBGRDCD		TEXT, " + 
                "BABYYN			TEXT " +        		
                " );";
        
        db.execSQL(sql);
	}
	
	/**
	 * Must run before any method that reads the static db field.
	 */
	public void openDB()
	{
		db = getWritableDatabase();
	}
	
	/**
	 * Closes the handle stored by openDB; calling it before openDB throws a NullPointerException
	 * on the null field.
	 */
	public void closeDB()
	{
		db.close();
	}
	
	/**
	 * Wraps the single ticket in a one-element list so both overloads share the same write path.
	 */
	public void replaceTicket( TicketInterface ticket )
	{
		List<TicketInterface> list = new ArrayList<TicketInterface>();
		
		list.add(ticket);
		
		replaceTicket(list);
		
	}
	/**
	 * Writes every ticket and each ticket's vouchers in one transaction, so the whole batch is
	 * committed together.
	 */
	public void replaceTicket( List<TicketInterface> list )
	{
		ELog.info("__ REPLACE TICKET : " + (list == null ? 0 : list.size()));	
		
		// A null or empty list returns at once, without opening the database or starting a
		// transaction.
		if(list != null && !list.isEmpty())
		{
			openDB();
			
			db.beginTransaction();
			
			for(int i=0; i<list.size(); i++)
			{
				// Every element must really be a TicketVO; any other TicketInterface
				// implementation makes this cast throw.
				TicketVO vo = (TicketVO)list.get(i);
				ELog.info("__ TICKET CUST NO : " + vo.getCustResvNum());	
				
				ContentValues cv = new ContentValues();
	            cv.put("RESVNUM", vo.getResvNum());
	            cv.put("SELLITEMCD", vo.getSellItemCd());
	            cv.put("PRTTKTSEQ", vo.getPrtTktSeq());
	            cv.put("RTNTKTSTATUS", vo.getRtnTktStatus());
	            cv.put("TKTMSRINFO", vo.getTktMSRInfo());
	            cv.put("CUSTRESVNUM", vo.getCustResvNum());
	            cv.put("TKTSTARTDATE", vo.getTktStartDate());
	            cv.put("TKTENDDATE", vo.getTktEndDate());
	            cv.put("SPECIFIEDDATE", vo.getSpecifiedDate());
	            cv.put("COUPONYN", vo.getCouponYN());
	            cv.put("COUPONNO", vo.getCouponNo());
	            cv.put("DNTYPECD", vo.getDnTypeCd());
	            cv.put("LGSMTYPECD", vo.getLgSmTypeCd());
	            cv.put("GDNTYPENM", vo.getgDnTypeNm());
	            cv.put("GLGSMTYPENM", vo.getgLgSmTypeNm());
	            cv.put("CUSTID", vo.getCustId());
	            cv.put("DEVICEID", vo.getDeviceId());
	            cv.put("CI", vo.getCi());	
	            cv.put("TKTSEED", vo.getTktSeed());
	            cv.put("ENTERDATE", vo.getEnterDate());
	            cv.put("ENTERTIME", vo.getEnterTime());
	            cv.put("BASEUSETIME", vo.getBaseUseTime());	
	            cv.put("TIMECODE", vo.getTimeCode());
	            cv.put("OVERSELLYN", vo.getOverSellYn());
	            cv.put("EVENTDESC", vo.getEventDesc());	
	            cv.put("CUSTNM", vo.getCustNm());	
	            cv.put("GNTYPENM", vo.getGnTypeNm());	
	            cv.put("LGSMTYPENM", vo.getLgSmTypeNm());	
	            cv.put("CANCELDTTM", vo.getCancelDtTm());	
	            cv.put("OUTBGTTIME", vo.getOutBgtTime());	
	            cv.put("OUTTRYTIME", vo.getOutTryTime());	
	            cv.put("OUTTIME   ", vo.getOutTime());	
	            cv.put("OUTYN     ", vo.getOutYn());	
	            cv.put("OVERSELLCOUNT", vo.getOverSellCount());	
	            cv.put("TKTNM     ", vo.getTktNm());	
	            cv.put("GLOBALTKTNM", vo.getGlobalTktNm());	
	            cv.put("PUSHTYPE", vo.getPushType());	
	            cv.put("GIFTYN", vo.getGiftYN());	
	            cv.put("GIFTREGYN", vo.getGiftRegYN());	
	            cv.put("GIFTREGDTTM", vo.getGiftRegDtTm());	
	            cv.put("RESVDTTM", vo.getResvDtTm());
	            
	            // replace acts as INSERT OR REPLACE. A ticket whose CUSTRESVNUM is already stored
	            // has its old row removed and the new values written in its place.
	            db.replace(DB_TABLE_TICKET, null, cv);
	            
	            ELog.error("", "__ TICKET VOUCHER LIST : " + vo.getVoucher());
	            //바우처
	            List vList = vo.getVoucher();  

	           ELog.error("", "__ TICKET VOUCHER LIST : " + vList);
	            // A ticket with no voucher list still gets its own row; only the voucher step is
	            // skipped.
	            if(vList != null)
	            {
	            	for(int j=0; j<vList.size(); j++)
					{
	            		VoucherVO voucher = (VoucherVO)vList.get(j);
	            		ELog.info("__ INSERT VOUCHER POS ID : " + voucher.getPrtPosID());	
	            		ContentValues values = new ContentValues();
	            		// The voucher row takes CUSTRESVNUM from the parent ticket rather than
	            		// from the voucher object, which ties each voucher to the ticket that
	            		// carried it.
	            		values.put("CUSTRESVNUM", vo.getCustResvNum());
	            		values.put("PRTDATE", voucher.getPrtDate());
	            		values.put("PRTPOSID", voucher.getPrtPosID());
	            		values.put("PRTSLIPID", voucher.getPrtSlipID());
	            		values.put("PRTTKTSEQ", voucher.getPrtTktSeq());
	            		values.put("PRTEVENTCD", voucher.getPrtEventCd());
	            		values.put("PRTEVENTSEQ", voucher.getPrtEventSeq());
	            		values.put("SELLITEMCD", voucher.getSellItemCd());
	            		values.put("DSPLYCONTENTS", voucher.getDsplyContents());
	            		values.put("SELLITEMNM", voucher.getSellItemNm());                        
	            		values.put("SELLITEMNMKOR", voucher.getSellItemNmKor());
	            		values.put("USEPROCYN", voucher.getUseProcYn());
	            		values.put("USENOTICE", voucher.getUseNotice());

	            		// Replaces on the eight-column key, so writing the same ticket again
	            		// refreshes its vouchers instead of adding copies.
	            		db.replace(DB_TABLE_VOUCHER, null, values);
	            		
					}

	            }				
			}
			// Marking the transaction successful before endTransaction is what commits it; without
			// this call every replace above would be rolled back.
			db.setTransactionSuccessful();
			db.endTransaction();
			// Uses SQLiteOpenHelper.close(), which closes the helper's open database, instead of
			// closeDB.
			close();
		}
	}
	
	/**
	 * Removes every ticket whose SPECIFIEDDATE sorts before the argument. Vouchers stored under
	 * those tickets are not deleted here.
	 */
	public void deleteTicket( String specifiedDate )
	{		
		openDB();
		
        String[] args = new String[] { specifiedDate };
        
		// The comparison is on TEXT, so it works character by character: "9" counts as greater
		// than "10". Values therefore only order correctly when they share one fixed-width format.
		db.delete(DB_TABLE_TICKET, "SPECIFIEDDATE < ?", args);
		
		closeDB();		
	}
	
	
	
	/**
	 * Changes just the PUSHTYPE column of the ticket matched by CUSTRESVNUM and leaves every other
	 * column as stored.
	 */
	public void updateTicketPushTp( TicketVO vo )
	{
		openDB();
		
		db.beginTransaction();

        ELog.info("__ TICKET CUST NO : " + vo.getCustResvNum());	

        ContentValues cv = new ContentValues();
        cv.put("PUSHTYPE", vo.getPushType());	

        // If no row has this CUSTRESVNUM, nothing changes and no row is inserted.
        db.update(DB_TABLE_TICKET, cv, "CUSTRESVNUM=?", new String[]{vo.getCustResvNum()});		

        db.setTransactionSuccessful();
        db.endTransaction();
        
        close();
	}
	
	/**
	 * Returns every row in the ticket table, each as a new TicketVO. The vouchers are not
	 * attached; getVoucherList fetches them separately.
	 */
	public ArrayList<TicketInterface> getTicketList( String custResvNum )
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// Passing null for all of the query arguments selects every column of every row, in no set
		// order.
		Cursor c = db.query(DB_TABLE_TICKET, null, null, null, null, null, null);
		
		ArrayList<TicketInterface> list = new ArrayList<TicketInterface>();
		
		// The cursor starts before the first row, so moveToNext both moves to the next row and
		// ends the loop when the rows run out. An empty table gives an empty list.
		while(c.moveToNext())
		{
			TicketVO vo = new TicketVO();
			vo.setResvNum(c.getString(c.getColumnIndex("RESVNUM")));
			vo.setSellItemCd(c.getString(c.getColumnIndex("SELLITEMCD")));
			vo.setPrtTktSeq(c.getString(c.getColumnIndex("PRTTKTSEQ")));
			vo.setRtnTktStatus(c.getString(c.getColumnIndex("RTNTKTSTATUS")));
			vo.setTktMSRInfo(c.getString(c.getColumnIndex("TKTMSRINFO")));
			vo.setCustResvNum(c.getString(c.getColumnIndex("CUSTRESVNUM")));
			vo.setTktStartDate(c.getString(c.getColumnIndex("TKTSTARTDATE")));
			vo.setTktEndDate(c.getString(c.getColumnIndex("TKTENDDATE")));
			vo.setSpecifiedDate(c.getString(c.getColumnIndex("SPECIFIEDDATE")));
			vo.setCouponYN(c.getString(c.getColumnIndex("COUPONYN")));
			vo.setCouponNo(c.getString(c.getColumnIndex("COUPONNO")));
			vo.setDnTypeCd(c.getString(c.getColumnIndex("DNTYPECD")));
			vo.setLgSmTypeCd(c.getString(c.getColumnIndex("LGSMTYPECD")));
			vo.setgDnTypeNm(c.getString(c.getColumnIndex("GDNTYPENM")));
			vo.setgLgSmTypeNm(c.getString(c.getColumnIndex("GLGSMTYPENM")));
			vo.setCustId(c.getString(c.getColumnIndex("CUSTID")));
			vo.setDeviceId(c.getString(c.getColumnIndex("DEVICEID")));   
			vo.setCi(c.getString(c.getColumnIndex("CI")));
			vo.setTktSeed(c.getString(c.getColumnIndex("TKTSEED")));
			vo.setEnterDate(c.getString(c.getColumnIndex("ENTERDATE")));
			vo.setEnterTime(c.getString(c.getColumnIndex("ENTERTIME")));
			vo.setBaseUseTime(c.getString(c.getColumnIndex("BASEUSETIME")));
			vo.setTimeCode(c.getString(c.getColumnIndex("TIMECODE")));
			vo.setOverSellYn(c.getString(c.getColumnIndex("OVERSELLYN")));   
			vo.setEventDesc(c.getString(c.getColumnIndex("EVENTDESC")));
			vo.setCustNm(c.getString(c.getColumnIndex("CUSTNM")));
			vo.setGnTypeNm(c.getString(c.getColumnIndex("GNTYPENM")));
			vo.setLgSmTypeNm(c.getString(c.getColumnIndex("LGSMTYPENM")));
			vo.setCancelDtTm(c.getString(c.getColumnIndex("CANCELDTTM")));
			vo.setOutBgtTime(c.getString(c.getColumnIndex("OUTBGTTIME")));
			vo.setOutTryTime(c.getString(c.getColumnIndex("OUTTRYTIME")));
			vo.setOutTime(c.getString(c.getColumnIndex("OUTTIME")));
			vo.setOutYn(c.getString(c.getColumnIndex("OUTYN")));   
			vo.setOverSellCount(c.getString(c.getColumnIndex("OVERSELLCOUNT")));
			vo.setTktNm(c.getString(c.getColumnIndex("TKTNM")));
			vo.setGlobalTktNm(c.getString(c.getColumnIndex("GLOBALTKTNM")));
			vo.setPushType(c.getString(c.getColumnIndex("PUSHTYPE")));					
			vo.setGiftYN(c.getString(c.getColumnIndex("GIFTYN")));   
			vo.setGiftRegYN(c.getString(c.getColumnIndex("GIFTREGYN")));
			vo.setGiftRegDtTm(c.getString(c.getColumnIndex("GIFTREGDTTM")));
			vo.setResvDtTm(c.getString(c.getColumnIndex("RESVDTTM")));
			
			
			list.add(vo);
			
		}		
		
		// The cursor is closed before the handle so that no open cursor is left on a closed
		// database.
		c.close();
		db.close();
		
		return list;		
	}
	
	/**
	 * 바우처 정보 관련
	 */
	
	public void replaceVoucher( VoucherVO vo )
	{
		List<VoucherVO> list = new ArrayList<VoucherVO>();
		
		list.add(vo);
		
		replaceVoucher(list);
		
	}
	/**
	 * Same batch pattern as replaceTicket: a null or empty list is skipped, and otherwise all rows
	 * are written in one committed transaction.
	 */
	public void replaceVoucher( List<VoucherVO> list )
	{
		
		if(list != null && !list.isEmpty())
		{
			openDB();
			
			db.beginTransaction();
			
			for(int i=0; i< list.size(); i++)
			{
				VoucherVO vo = list.get(i);
	            ContentValues cv = new ContentValues();
	            cv.put("CUSTRESVNUM", vo.getCustResvNum());
	            cv.put("PRTDATE", vo.getPrtDate());
	            cv.put("PRTPOSID", vo.getPrtPosID());
	            cv.put("PRTSLIPID", vo.getPrtSlipID());
	            cv.put("PRTTKTSEQ", vo.getPrtTktSeq());
	            cv.put("PRTEVENTCD", vo.getPrtEventCd());
	            cv.put("PRTEVENTSEQ", vo.getPrtEventSeq());
	            cv.put("SELLITEMCD", vo.getSellItemCd());
	            cv.put("DSPLYCONTENTS", vo.getDsplyContents());
	            cv.put("SELLITEMNM", vo.getSellItemNm());
	            cv.put("SELLITEMNMKOR", vo.getSellItemNmKor());
	            cv.put("USEPROCYN", vo.getUseProcYn());
	            cv.put("USENOTICE", vo.getUseNotice());				
	            
	            // Here CUSTRESVNUM comes from the voucher itself, so the caller must set it to
	            // link the voucher to its ticket.
	            db.replace(DB_TABLE_VOUCHER, null, cv);
	            
	        }
	        
	        db.setTransactionSuccessful();
	        db.endTransaction();
	        
			close();
		}
	}
	
	/**
	 * Returns only the voucher rows stored under the given CUSTRESVNUM, as new VoucherVO objects.
	 */
	public ArrayList<VoucherVO> getVoucherList( String custResvNum )
	{
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(DB_TABLE_VOUCHER, null, "CUSTRESVNUM = ?", new String[]{custResvNum}, null, null, null);
        // On an empty result moveToFirst returns false and isAfterLast is already true, so the
        // loop below is skipped and an empty list is returned.
        c.moveToFirst();        
        
        ArrayList<VoucherVO> list = new ArrayList<VoucherVO>();
        
        // The loop ends once moveToNext has moved past the last row, so exactly one VoucherVO is
        // built per matching row.
        while(!c.isAfterLast())
        {
            VoucherVO vo = new VoucherVO();        		            
            vo.setCustResvNum(c.getString(c.getColumnIndex("CUSTRESVNUM")));
            vo.setPrtDate(c.getString(c.getColumnIndex("PRTDATE")));
            vo.setPrtPosID(c.getString(c.getColumnIndex("PRTPOSID")));
            vo.setPrtSlipID(c.getString(c.getColumnIndex("PRTSLIPID")));
            vo.setPrtTktSeq(c.getString(c.getColumnIndex("PRTTKTSEQ")));
            vo.setPrtEventCd(c.getString(c.getColumnIndex("PRTEVENTCD")));
            vo.setPrtEventSeq(c.getString(c.getColumnIndex("PRTEVENTSEQ")));
            vo.setSellItemCd(c.getString(c.getColumnIndex("SELLITEMCD")));
            vo.setDsplyContents(c.getString(c.getColumnIndex("DSPLYCONTENTS")));
            vo.setSellItemNm(c.getString(c.getColumnIndex("SELLITEMNM")));                        
            vo.setSellItemNmKor(c.getString(c.getColumnIndex("SELLITEMNMKOR")));
            vo.setUseProcYn(c.getString(c.getColumnIndex("USEPROCYN")));   
            vo.setUseNotice(c.getString(c.getColumnIndex("USENOTICE")));
            
            list.add(vo);
            
        	c.moveToNext();
        }
        
        c.close();
        db.close();
         
        return list;
	}
	
	
	
	/**
	 * 연간회원권 정보 관련
	 */
	public void replaceAnnualTicket( AnnualVO vo )
	{
		List<AnnualVO> list = new ArrayList<AnnualVO>();
		
		list.add(vo);
		
		replaceAnnualTicket(list);
		
	}	
	
	/**
	 * Unlike the other batch methods it has no guard: a null list throws at list.size() while the
	 * transaction is still open. An empty list just commits an empty transaction.
	 */
	public void replaceAnnualTicket( List<AnnualVO> list )
	{
		openDB();
		
		db.beginTransaction();
		
		// Each card is replaced on CARDPUBLISHNO, so sending a card again overwrites its stored
		// membership data.
		for(int i=0; i<list.size(); i++)
		{
			AnnualVO vo = list.get(i);

			ContentValues cv = new ContentValues();
            cv.put("CARDPUBLISHNO", vo.getCardPublishNo());
            cv.put("MBARCDSEED", vo.getmBarCdSeed());
            cv.put("APLYMEMBNM", vo.getAplyMembNm());
            cv.put("VALSTARTDATE", vo.getValStartDate());
            cv.put("VALENDDATE", vo.getValEndDate());
            cv.put("PHOTOPATHNM", vo.getPhotoPathNm());
            cv.put("MEMBGRD", vo.getMembGrd());
            cv.put("MEMBGRDCD", vo.getMembGrdCd());
            cv.put("BABYYN", vo.getBabyYn());
            
            // Runs inside the single transaction opened above, so the rows are committed together
            // by setTransactionSuccessful.
            db.replace(DB_TABLE_ANNUAL, null, cv);
        }
        
        db.setTransactionSuccessful();
        db.endTransaction();
        
		close();
	}
	
	/**
	 * Removes the cards whose VALENDDATE sorts before the argument. As with tickets this is a TEXT
	 * comparison, so it depends on both values having the same format.
	 */
	public void deleteAnnualTicket( String valEndDate )
	{		
		openDB();
		
        String[] args = new String[] { valEndDate };
        
		db.delete(DB_TABLE_ANNUAL, "VALENDDATE < ?", args);
		
		closeDB();		
	}	
	
	/**
	 * Returns every stored card as an AnnualVO, typed as TicketInterface so callers can handle the
	 * result like the ticket list.
	 */
	public ArrayList<TicketInterface> getAnnualTicketList()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(DB_TABLE_ANNUAL, null, null, null, null, null, null);
				
		ArrayList<TicketInterface> list = new ArrayList<TicketInterface>();
		
		while(c.moveToNext())
		{
			AnnualVO vo = new AnnualVO();
			vo.setCardPublishNo(c.getString(c.getColumnIndex("CARDPUBLISHNO")));
			vo.setmBarCdSeed(c.getString(c.getColumnIndex("MBARCDSEED")));
			vo.setAplyMembNm(c.getString(c.getColumnIndex("APLYMEMBNM")));
			vo.setValStartDate(c.getString(c.getColumnIndex("VALSTARTDATE")));
			vo.setValEndDate(c.getString(c.getColumnIndex("VALENDDATE")));
			vo.setPhotoPathNm(c.getString(c.getColumnIndex("PHOTOPATHNM")));
			vo.setMembGrd(c.getString(c.getColumnIndex("MEMBGRD")));
			vo.setMembGrdCd(c.getString(c.getColumnIndex("MEMBGRDCD")));
			vo.setBabyYn(c.getString(c.getColumnIndex("BABYYN")));   
			
			list.add(vo);			
		}		
		
		c.close();
		db.close();
		
		return list;		
	}	
	
	/**
	 * Empties all three tables in one transaction, so a single commit clears tickets, vouchers and
	 * cards together, and the tables themselves remain.
	 */
	public void deleteAll()
	{
			openDB();
			db.beginTransaction();
			db.delete(DB_TABLE_TICKET, null, null);
			db.delete(DB_TABLE_VOUCHER, null, null);
			db.delete(DB_TABLE_ANNUAL, null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			closeDB();
	}
	
}
