/*
 * Stores an uploaded stamp image for a user and records it. Request parameters are read with the
 * acting unit id as prefix. The extension must be one of the listed image types. The target path
 * /files/stamp/<userid>/<millis>.<ext> must resolve under the stamp directory. The AUSERSTAMP row
 * is then saved, and only after that is the uploaded file copied to the target.
 */
package com.ixrevo.adm.stamp;

import com.ixrevo.Path;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.support.action.DefaultAction;
import com.ixrevo.util.ArrayUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadUserStampAction extends DefaultAction {	
	private static final String PATH="/files/stamp/";
	private static final int BUFFER_SIZE=1024;
	private static final String[] IMAGE_TYPES={"gif","jpg","jpeg","png","bmp"};
	
	public void doAction(DB db, ActionContext ac) throws Exception {
		String unitId=ActionContextHelper.getActionUnitId(ac);
		String userId=ac.getRequestParameter(unitId+".userid");			
		String fileName=ac.getRequestParameter(unitId+".filefilename");
		// The text after the last dot is the extension; a name with no dot yields the whole name.
		// Example: Seal.PNG gives PNG, which lowercases to png and passes.
		String ext=fileName.substring(fileName.lastIndexOf(".")+1);
		if(ArrayUtil.find(IMAGE_TYPES, ext.toLowerCase())<0)
			throw new IllegalArgumentException("invalid stamp image: "+fileName);
		// Example: user u7 at millis 1700 with extension png gives /files/stamp/u7/1700.png. The
		// extension keeps its original case.
		String path=PATH+userId+"/"+System.currentTimeMillis()+"."+ext;
		// The userid comes from the request, so a value such as ../x would resolve outside the
		// stamp directory and is rejected here.
		if(!isInside(new File(Path.getRootPath()+PATH), new File(Path.getRootPath()+path)))
			throw new IllegalArgumentException("invalid stamp path: "+path);

		Table table=new Table("adm","AUSERSTAMP");
		TableRow tr=table.addInsertRow();
		tr.setValue("userid", userId);
		tr.setValue("path", path);
		db.save(table);

		this.upload(ac.getFile(unitId+".file"), Path.getRootPath()+path);		
	}
	/**
	 * Both paths are canonicalized first, so .. segments and links are resolved. The trailing
	 * separator stops a sibling such as /files/stampX from matching the prefix /files/stamp.
	 */
	private static boolean isInside(File base,File file)throws Exception{
		String basePath=base.getCanonicalPath();
		if(!basePath.endsWith(File.separator))
			basePath=basePath+File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}
	private void upload(File file,String path)throws Exception{
		File dst=new File(path);
		// Creates the per-user directory on that user's first upload.
		dst.getParentFile().mkdirs();

		try(InputStream in=new BufferedInputStream(new FileInputStream(file),BUFFER_SIZE);
			OutputStream out=new BufferedOutputStream(new FileOutputStream(dst),BUFFER_SIZE)){
			byte[] buffer=new byte[BUFFER_SIZE];
			int byteCount=in.read(buffer);
			// read returns -1 at end of stream, which ends the loop.
			while(byteCount>0){
				out.write(buffer,0,byteCount);
				byteCount=in.read(buffer);
			}
		}
	}
}
